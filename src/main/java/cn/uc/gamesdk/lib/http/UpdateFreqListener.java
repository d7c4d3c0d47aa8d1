/*
 * Single-method callback that receives the server-sent update frequency as an int.
 */
package cn.uc.gamesdk.lib.http;

/**
 * 接收服务端下发的更新频率。
 */
public interface UpdateFreqListener {
	void onUpdateFreq(int updateFreq);
}
