/*
 * Callback that receives an Integer code together with a result of the given type.
 */
package cn.uc.gamesdk.lib.callback;

/**
 * 结果回调。
 */
public interface ResultCallback<T> {
	void callback(Integer code, T result);
}
