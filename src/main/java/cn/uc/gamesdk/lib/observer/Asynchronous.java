package cn.uc.gamesdk.lib.observer;

/**
 * 标识是否是异步回调.<br/>
 * 实现这个接口的观察者是异步观察者.<br/>
 */
public interface Asynchronous {
	/**
	 * 是否异步
	 * @return true, 异步. <br/>
	 * false, 同步。<br/>
	 */
	public boolean isAsync();
}
