/*
 * String helpers: null-safe emptiness and equality tests, joining, formatting the current time,
 * and IPv4 checks, including on a URL's host.
 */
package cn.uc.gamesdk.lib.util.text;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 字符串工具。
 */
public class StringUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isNotNull(String s) {
		return s != null;
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean equals(String a, String b) {
		return isEqual(a, b);
	}

	/** 所有元素都相等时返回 true */
	public static boolean allEqual(String[] values) {
		// Every element is compared with the first. An empty or one-element array gives true, and
		// null elements match only each other.
		for (int i = 1; i < values.length; i++) {
			if (!isEqual(values[0], values[i])) {
				return false;
			}
		}
		return true;
	}

	public static String join(Object[] values, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			// A null element is appended as "null", so {"a", null} joined with "," gives "a,null".
			sb.append(values[i]);
		}
		return sb.toString();
	}

	public static String join(Collection<?> values, String separator) {
		return join(values.toArray(), separator);
	}

	public static String[] toArray(List<String> list) {
		return list.toArray(new String[list.size()]);
	}

	/** 当前时间按 pattern 格式化，fff 表示毫秒 */
	public static String formatDate(String pattern) {
		// Every 'f' becomes 'S', so "HHmmssfff" turns into "HHmmssSSS"; an 'f' meant as literal
		// text changes too.
		return new SimpleDateFormat(pattern.replace('f', 'S'), Locale.US).format(new Date());
	}

	/** 点分十进制 IPv4 */
	public static boolean isIp(String s) {
		if (s == null || !s.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
			return false;
		}
		for (String part : s.split("\\.")) {
			if (Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}

	public static boolean isIpUrl(String url) {
		return isIp(getHost(url));
	}

	/** url 中的主机名，不含端口 */
	public static String getHost(String url) {
		try {
			// A URL without a scheme, such as "host/x", has no host and gives null, which isIp
			// rejects.
			return new URI(url).getHost();
		} catch (Exception e) {
			return null;
		}
	}
}
