/*
 * Builds the data object of a log upload request: callers set content, type and flag, and
 * toJsonObject writes them under matching keys. Content defaults to "" and both ints default to 0.
 */
package cn.uc.gamesdk.lib.payload;

import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.protocol.entry.RequestEntry;
import cn.uc.gamesdk.lib.stat.SdkLog;

import org.json.JSONObject;

/**
 * 日志上传请求Data
 *
 */
public class StatRequest implements RequestEntry
{
	private static final String TAG = "StatRequest";
	/** 日志内容 */
	private String content = "";
	/** 类型：1 错误，2 统计，4 下载统计，8 新统计 */
	private int type;
	/** 1 批量上传的文件内容（已编码），2 即时上传 */
	private int flag;

	@Override
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		// If a put fails, the error is logged and the object is still returned, so it may lack the
		// keys after the failing one.
		try {
			object.put("content", content);
			object.put("type", type);
			object.put("flag", flag);
		} catch (Exception e) {
			SdkLog.errorWithCode(TAG, "toJsonObject", "json", "生成JSON对象出错", e, 2, CommonConst.MVE);
		}
		return object;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
