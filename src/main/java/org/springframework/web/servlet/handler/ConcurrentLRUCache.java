/*
 * A bounded concurrent map whose entries each carry a hit count, with a daemon sweeper thread that
 * the constructor starts. get raises an entry's count; put sets a flag once size passes
 * maxSizeTop, and refuses new keys once size reaches twice maxSize. About once a second the thread
 * checks the flag and evicts entries down to maxSize, removing low-count keys first. destroy
 * interrupts the thread to stop it.
 */
package org.springframework.web.servlet.handler;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class ConcurrentLRUCache<K, V> implements Runnable {
	// 检查线程每次wait一秒
	private static final int WAIT_TIME = 1000;
	// 缓存值达到1万才开始缩减原始值
	private static final int AVG_MAX = 10000;
	// 缩减平均值的因子
	private static final int REDUCE_FACTOR = 2;

	// 初始现在的值，一般为cap的100%
	private int maxSize;
	// 缓存最大的上限值
	private int maxSizeTop;
	// 清扫数据使用的标志，达到上限时变化
	private volatile boolean doCheck = false;
	private Map<K, LRUValue<V>> cache;
	private Thread thread;

	public ConcurrentLRUCache(int maxSize) {
		this.maxSize = maxSize;
		this.maxSizeTop = (int)(maxSize*1.25);
		// Keeps the top above maxSize for small values: maxSize 3 gives (int)3.75 = 3, so the top
		// becomes 4.
		this.maxSizeTop = (this.maxSizeTop <= maxSize ? maxSize + 1 : this.maxSizeTop);
		cache = new ConcurrentHashMap<>();
		init();
	}

	private void init() {
		thread = new Thread(this);
		thread.setDaemon(true);
		thread.start();
	}

	/** Stops the sweeper thread. */
	public void destroy() {
		thread.interrupt();
	}

	public V get(K key) {
		LRUValue<V> value = cache.get(key);
		if (value != null) {
			value.inc();
			return value.getValue();
		}

		return null;
	}

	public void put(K key, V value) {
		// 抑制超出的put缓存
		if (cache.size() < maxSize * 2 || cache.containsKey(key)) {
			LRUValue<V> vo = new LRUValue<V>(value);
			// Re-putting an existing key replaces its wrapper, resetting its count to 1.
			cache.put(key, vo);
		}

		// Cleanup runs only after size passes maxSizeTop, e.g. 62500 for 50000.
		if (cache.size() > maxSizeTop) {
			doCheck = true;
		}
	}

	public void clear() {
		cache.clear();
	}

	public int size() {
		return cache.size();
	}

	public void run() {
		while (true) {
			try {
				Thread.sleep(WAIT_TIME);
				if (doCheck) {
					// The flag is cleared before the sweep, so a put made during the sweep sets it
					// again for the next round.
					doCheck = false;
					checkCache();
				}
			} catch (InterruptedException e) {
				// An interrupt from destroy ends the loop; other throwables are printed and the
				// loop keeps running.
				return;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	private void checkCache() {
		// 无需检查
		if (cache.size() <= maxSize) {
			return;
		}

		// 需要删除的元素数
		int removeCount = cache.size() - maxSize;
		long sum = 0;
		for (LRUValue<V> vo : cache.values()) {
			sum += vo.count;
		}

		// Integer average, for example a sum of 25 over 10 entries gives 2.
		int avgCount = (int)(sum / cache.size());
		// 平均值达到一定值才执行，否则直接 删除count小的元素
		if (avgCount > AVG_MAX) {
			// 原始值缩减到一半
			for (LRUValue<V> vo : cache.values()) {
				int v = vo.count / REDUCE_FACTOR;
				vo.count = v < 1 ? 1 : v;
			}
		}

		for (int i = 1; i <= 15; i++) {
			Object[] keys = cache.keySet().toArray();
			// cut = Math.pow(2, i)
			int cutCount = (int)Math.pow(REDUCE_FACTOR, i);
			for (Object key : keys) {
				LRUValue<V> vo = cache.get(key);
				if (vo != null && vo.count < cutCount) {
					cache.remove(key);
					// 达到控制数则返回
					if (--removeCount == 0) {
						return;
					}
				}
			}
			
		}

		// Recounted from the live size; any excess still left is removed in snapshot order,
		// whatever the counts.
		removeCount = cache.size() - maxSize;
		// not good when run this branch.
		if (removeCount > 0) {
			Object[] keys = cache.keySet().toArray();
			for (Object key : keys) {
				cache.remove(key);
				// 达到控制数则返回
				if (--removeCount == 0) {
					return;
				}
			}
		}
	}

	private static class LRUValue<V> {
		// 热度
		int count = 1;
		V value;

		public LRUValue(V value) {
			this.value = value;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public V getValue() {
			return value;
		}

		public void setValue(V value) {
			this.value = value;
		}

		public void inc() {
			count++;
		}
	}

	/**
	 * Draws random keys from 0 to 99999 against a 50000-entry cache, putting each miss, and never
	 * ends.
	 */
	public static void main(String[] args) {
		ConcurrentLRUCache<String, String> cache = new ConcurrentLRUCache<>(50000);
		Random r = new Random();
		while (true) {
			String k = String.valueOf(r.nextInt(100000));
			String v = cache.get(k);
			if (v == null) {
				cache.put(k, k);
			}
		}
	}
}
