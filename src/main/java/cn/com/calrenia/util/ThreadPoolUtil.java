/*
 * Lazily creates one shared fixed-size executor of five threads on the first call and returns that
 * same instance afterwards. Tasks beyond five wait in the pool's queue until a thread frees up.
 */
package cn.com.calrenia.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @ClassName : ThreadPoolUtil.java
 * @description : TODO用了定长的线程池,同时最多只有5个线程进行并发操作
 */
public final class ThreadPoolUtil {

	private final static int THREAD_POOL_SIZE = 5;
	private static ExecutorService service = null;

	/**
	 * @方法描述 : TODO(获取线程池)
	 * @param @return
	 * @return ExecutorService 
	 */
	public static ExecutorService getThreadPool() {
		if (service == null) {
			service = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
		}
		return service;
	}

}
