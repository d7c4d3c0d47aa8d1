/*
 * Posts one request body to one URL on a worker thread, racing sibling workers that share the same
 * three latches. Each run waits on the start latch, then posts. The first worker that succeeds
 * while the result latch is still open fires the callback and counts that latch down, under a lock
 * on it. Every worker counts down the finish latch, and a worker that sees it reach zero with the
 * result latch still open opens it too, so waiters are released even when every post fails.
 */
package cn.uc.gamesdk.lib.dns;

import cn.uc.gamesdk.lib.callback.ResultCallback;
import cn.uc.gamesdk.lib.stat.SdkLog;
import cn.uc.gamesdk.lib.util.net.HttpClientWrapper;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.apache.http.client.ClientProtocolException;

public class TenraiRequest implements Runnable {
	
	private static final String TAG = "TenraiWorker";
		
	private String url;
	private byte[] body;
	
	/**
	 * 该worker请求的结果
	 * @see: getResult.
	 */
	private String result = "";
	
	/**
	 * 主线程的启动等待器。<br/>
	 * 启动时必须先等这个latch启动。
	 */
	private final CountDownLatch startSignal;
	
	/**
	 * 返回结果等待器，保证请求结果返回后，后续的线程在当再有请求结果返回后立即返回<br/>
	 * 该latch在出现以下情况后launch:<br/>
	 * 1.某一个URI的请求返回.<br/>
	 * 2.所有httpRequest已经执行完成，无符合条件url<br/>
	 */
	private final CountDownLatch resultLatch;
	
	/**
	 * 各个worker执行完毕阻塞锁<br/>
	 * 当发现所有worker都工作返回后<br/>
	 * launch 该latch 以解除阻塞.<br/>
	 */
	private final CountDownLatch finishLatch;
	
		
	/**
	 * 请求是否成功
	 */
	private boolean success;
	
	/**
	 * 回调函数。请求成功且结果尚未返回时调用
	 */
	private ResultCallback<TenraiRequest> callback;

	/**
	 * http 客户端
	 */
	private HttpClientWrapper httpClient;
	
	public TenraiRequest(String url, String requestData, ResultCallback<TenraiRequest> callback, CountDownLatch startSignal, CountDownLatch resultLatch, CountDownLatch finishLatch) {
		
		this.resultLatch = resultLatch;
		this.startSignal = startSignal;
		this.finishLatch = finishLatch;
		
		this.url = url;
		this.callback = callback;
		
		// getBytes uses the platform default charset, and post decodes the response the same way.
		this.body = requestData.getBytes();
		
		this.httpClient = new HttpClientWrapper();
	}
	
	/**
	 * 执行请求，并判断本次请求是否成功
	 * @return true：请求成功
	 */
	private boolean post() {
		try {
			SdkLog.debug(TAG, "post", String.format("url=%s, data=%s\n", this.url, new String(body)));
			byte[] respData = this.httpClient.post(this.url, this.body);
			int status = this.httpClient.getResponseCode();
			
			SdkLog.debug(TAG, "post", "request code =" + status);
				
			switch (status) {
			case 200:
				// The body is stored only while no sibling has won yet; status 200 still counts as
				// success either way.
				if (resultLatch.getCount() > 0) {
					result = new String(respData);
				}
				return true;
			default:
				return false;
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public String getUrl() {
		return url;
	}
	
	public String getResult() {
		return result;
	}
	
	public boolean isSuccess() {
		return this.success;
	}
	
	@Override
	public void run() {
		try {
			startSignal.await();
			
			SdkLog.debug(TAG, "run", "ready to post : " + url);

			long startTime = System.currentTimeMillis();
			
			this.success = post();
			
			long endTime = System.currentTimeMillis();
			
			// Locking the shared latch makes the check and countDown one step among workers, so
			// only a success that still sees a positive count calls back.
			synchronized(resultLatch) {
				if (this.success && resultLatch.getCount() > 0) {
					SdkLog.debug(TAG, "run", String.format("Tenrai request succ. Time used : %dms , result : %s", (endTime - startTime), result));
					this.callback.callback(1, this);
					resultLatch.countDown();
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			// 必须减一下，否则结果如果全部返回，但是没有成功的结果返回，线程无法解锁
			finishLatch.countDown();

			// Finish count at zero with the result latch still open means no worker succeeded, so
			// this opens it for whoever is waiting.
			if (resultLatch.getCount() > 0 && finishLatch.getCount() <= 0) {
				SdkLog.debug(TAG, "run", "无成功返回的响应，解锁线程");
				resultLatch.countDown();
			}
		}
	}
}
