/*
 * Static helpers for lists, maps, sets and Bundles: in-place removal by predicate, sorted merging,
 * moving ranges, string dumps, and weak or concurrent sets. The map visitors hand each entry,
 * along with its map, to a callback, and the Until form stops at the first true return.
 */
package cn.uc.gamesdk.util;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class CollectionUtils {
	public interface MapBreakVisitor {
		boolean visit(Map<?, ?> map, Object key, Object value);
	}

	public interface MapVisitor {
		void visit(Map<?, ?> map, Object key, Object value);
	}

	public interface Predicate<T> {
		boolean test(T value);
	}

	/**
	 * Compacts in place: a second iterator writes each kept item over the next front slot, and
	 * then the tail is cleared in one call. Example: removing evens from [1,2,3,4] writes 1 and 3
	 * into slots 0 and 1, giving [1,3,3,4], then clears slots 2 to 3 to leave [1,3]. Returns the
	 * number removed, here 2.
	 */
	public static <T> int removeIf(ArrayList<T> list, Predicate<T> predicate) {
		if (list == null || predicate == null || list.isEmpty()) {
			return 0;
		}
		int count = 0;
		ListIterator<T> writeIter = list.listIterator();
		ListIterator<T> iter = list.listIterator();
		while (iter.hasNext()) {
			T item = iter.next();
			if (!predicate.test(item)) {
				writeIter.next();
				writeIter.set(item);
				count += 1;
			}
		}
		int total = list.size();
		if (count != total) {
			list.subList(count, total).clear();
		}
		return total - count;
	}

	/**
	 * Removes through the iterator, which takes constant time per node on a LinkedList.
	 */
	public static <T> int removeIf(LinkedList<T> list, Predicate<T> predicate) {
		if (list == null || predicate == null || list.isEmpty()) {
			return 0;
		}
		int count = 0;
		Iterator<T> iter = list.iterator();
		while (iter.hasNext()) {
			if (predicate.test(iter.next())) {
				count += 1;
				iter.remove();
			}
		}
		return count;
	}

	public static <T> int removeIf(List<T> list, Predicate<T> predicate) {
		int count = 0;
		// Any other List type is left untouched and 0 is returned.
		if (list instanceof ArrayList<?>) {
			return removeIf((ArrayList<T>)list, predicate);
		} else if (list instanceof LinkedList<?>) {
			return removeIf((LinkedList<T>)list, predicate);
		}
		return count;
	}

	/**
	 * Checks only against the original list, so an item repeated in another is added every time if
	 * it is absent. Example: [a] plus [b, b] becomes [a, b, b]. Returns the new size, or 0 for a
	 * null list.
	 */
	public static <T> int addAllAbsent(List<T> list, List<T> another) {
		if (list == null) {
			return 0;
		} else if (another == null || another.isEmpty()) {
			return list.size();
		}
		List<T> itemsToAdd = new ArrayList<T>(another.size());
		for (T item : another) {
			if (list.indexOf(item) < 0) {
				itemsToAdd.add(item);
			}
		}
		list.addAll(itemsToAdd);
		return list.size();
	}

	public static <E> E getFirst(List<E> list) {
		if (list == null || list.isEmpty()) {
			return null;
		} else if (list instanceof LinkedList<?>) {
			return ((LinkedList<E>)list).getFirst();
		} else {
			return list.get(0);
		}
	}

	public static <K,V> V getOrDefault(Map<K,V> map, K key, V defaultValue) {
		// A key mapped to null also gets the default.
		V val = map.get(key);
		return val != null ? val : defaultValue;
	}

	public static String bundleToString(Bundle bundle) {
		if (bundle == null) {
			return "";
		}
		Set<String> keys = bundle.keySet();
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		boolean firstTime = true;
		for (String key : keys) {
			if (!firstTime) {
				sb.append(", ");
			}
			// Bundle.getString returns null for non-String values, so they print as "null". Unlike
			// mapToString, an empty bundle gives "{}".
			String val = bundle.getString(key);
			sb.append(key).append(":").append(val);
			firstTime = false;
		}
		sb.append("}");
		return sb.toString();
	}

	public static <K,V> String mapToString(Map<K,V> map) {
		if (map == null || map.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		Set<K> keys = map.keySet();
		sb.append("{");
		boolean firstTime = true;
		for (K key : keys) {
			if (!firstTime) {
				sb.append(", ");
			}
			V val = map.get(key);
			sb.append(key).append(":").append(val);
			firstTime = false;
		}
		sb.append("}");
		return sb.toString();
	}

	public static <T> List<T> moveRange(List<T> src, int start, int end, List<T> dst) {
		// subList is a view, so clearing it removes the moved items from src; start is inclusive
		// and end is exclusive.
		List<T> subList = src.subList(start, end);
		dst.addAll(subList);
		subList.clear();
		return dst;
	}

	public static <E> List<E> asList(E[] array) {
		List<E> list = new ArrayList<E>();
		if (array != null) {
			for (E e : array) {
				list.add(e);
			}
		}
		return list;
	}

	public static <T> Set<T> newWeakSet() {
		// An element drops out once nothing else strongly references it.
		return Collections.<T>newSetFromMap(new WeakHashMap<T, Boolean>());
	}

	public static void removeRange(List<?> list, int start, int end) {
		list.subList(start, end).clear();
	}

	/**
	 * Both lists must already be sorted by cmp. A dst and src element that compare equal collapse
	 * into one, the src copy, while duplicates within a single list survive. Example: dst [1,3,5]
	 * and src [3,4] give [1,3,4,5] with src's 3. dst is then refilled from a temporary list.
	 */
	public static <T> void mergeSorted(List<T> dst, List<T> src, Comparator<T> cmp) {
		if (src.isEmpty()) {
			return;
		}
		int dsize = dst.size();
		int ssize = src.size();
		int dp = 0;
		int sp = 0;
		List<T> result = new ArrayList<T>(dsize + ssize);
		while (true) {
			if (dp == dsize) {
				result.addAll(result.size(), src.subList(sp, ssize));
				break;
			} else if (sp == ssize) {
				result.addAll(result.size(), dst.subList(dp, dsize));
				break;
			}
			T val1 = dst.get(dp);
			T val2 = src.get(sp);
			int order = cmp.compare(val1, val2);
			if (order < 0) {
				result.add(val1);
				dp += 1;
			} else if (order > 0) {
				result.add(val2);
				sp += 1;
			} else {
				result.add(val2);
				dp += 1;
				sp += 1;
			}
		}
		dst.clear();
		dst.addAll(result);
	}

	public static <K,V> void forEachEntry(Map<K, V> map, MapVisitor visitor) {
		Set<Map.Entry<K, V>> entrySet = map.entrySet();
		for (Map.Entry<K, V> entry : entrySet) {
			visitor.visit(map, entry.getKey(), entry.getValue());
		}
	}

	public static <K,V> void forEachEntryUntil(Map<K, V> map, MapBreakVisitor visitor) {
		Set<Map.Entry<K, V>> entrySet = map.entrySet();
		for (Map.Entry<K, V> entry : entrySet) {
			if (visitor.visit(map, entry.getKey(), entry.getValue())) {
				break;
			}
		}
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static <E> E getLast(List<E> list) {
		// Unlike getFirst, this does not accept a null list.
		if (list.isEmpty()) {
			return null;
		} else if (list instanceof LinkedList<?>) {
			return ((LinkedList<E>)list).getLast();
		} else {
			return list.get(list.size() - 1);
		}
	}

	public static <T> Set<T> newConcurrentSet() {
		// Backed by a ConcurrentHashMap, so null elements are rejected.
		return Collections.<T>newSetFromMap(new ConcurrentHashMap<T, Boolean>());
	}
}
