/*
 * Batches several RequestEntry calls into one "mcs.combine" post and splits the reply back per
 * key. The expected order is addRequest for each key, then syncRequest, then takeResult per key,
 * then reset before the next batch. A single lazily created instance holds the pending request
 * list and the result map between those calls.
 */
package cn.uc.gamesdk.lib.http;

import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.protocol.entry.RequestEntry;
import cn.uc.gamesdk.lib.payload.ServiceDataList;
import cn.uc.gamesdk.lib.stat.SdkLog;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;


public class MultiRequest {
	private static final String TAG = "MultiRequest";
	private static MultiRequest instance = null;
	private ServiceDataList serviceDatas = null;
	private HashMap<String, SdkResponse> results = null;

	private MultiRequest() {
	}

	public static MultiRequest getInstance() {
		if (instance == null) {
			instance = new MultiRequest();
		}
		return instance;
	}

	/**
	 * An unknown key gives null. With isRemove true a second take of the same key also gives null,
	 * and an empty map is dropped to null.
	 */
	public SdkResponse takeResult(String key, boolean isRemove) {
		SdkResponse ret = null;
		if (results == null || results.size() == 0) {
			results = null;
			return ret;
		}
		if (results.containsKey(key)) {
			ret = isRemove ? results.remove(key) : results.get(key);
		}
		return ret;
	}


	/**
	 * The entry is converted to JSON now, so changes made to it afterwards are not sent.
	 */
	public void addRequest(String key, RequestEntry entry) {
		if (serviceDatas == null) {
			serviceDatas = new ServiceDataList();
		}
		serviceDatas.putService(key, entry.toJsonObject());
	}

	public boolean syncRequest() {
		SdkResponse response = HttpWorker2.postObject(null,"mcs.combine", serviceDatas, CommonConst.MVE);
		if (response.isSuccess()) {
			// An existing map is reused, so results from an earlier batch remain unless reset()
			// ran.
			if (results == null) {
				results = new HashMap<String, SdkResponse>();
			}
			// Each top-level key of the reply data becomes its own SdkResponse. A value that is
			// not a JSON object is skipped after printing the stack trace.
			JSONObject result = response.getJsonData();
			Iterator<?> it = result.keys();
			while (it.hasNext()) {
				String curKey = it.next().toString();
				try {
					SdkResponse keyResponse = new SdkResponse(curKey, result
							.getJSONObject(curKey).toString());
					results.put(curKey, keyResponse);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			// Codes 10 and 25 get their own warnings. On any failure all stored results are
			// discarded.
			switch (response.getCode()) {
			case 10:
				SdkLog.warn(TAG, "syncRequest", "请求参数错误");
				break;
			case 25:
				SdkLog.warn(TAG, "syncRequest", "请求服务超过限制");
				break;
			default:
				SdkLog.warn(TAG, "syncRequest", "多接口合并请求失败");
				break;
			}
			results = null;
		}
		return response.isSuccess();
	}

	/**
	 * Clearing both fields makes the next batch start with no requests and no results.
	 */
	public void reset() {
		if (results != null) {
			results.clear();
		}
		results = null;
		serviceDatas = null;
	}
}
