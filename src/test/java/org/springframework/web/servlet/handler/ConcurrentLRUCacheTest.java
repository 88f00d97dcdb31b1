/*
 * Tests the size bounds of a ConcurrentLRUCache with max size 3, which entries it evicts, and the
 * life of its sweeper thread.
 */
package org.springframework.web.servlet.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ConcurrentLRUCacheTest {

	@Test
	public void sweepEvictsUnreadEntriesDownToMaxSize() throws InterruptedException {
		ConcurrentLRUCache<String, String> cache = new ConcurrentLRUCache<>(3);
		for (int i = 1; i <= 5; i++) {
			cache.put("k" + i, "v" + i);
		}
		// Reading k1, k3 and k5 should leave k2 and k4 as the unread entries the sweep evicts.
		cache.get("k1");
		cache.get("k3");
		cache.get("k5");
		// Eviction happens off the test thread, so the test polls for up to five seconds.
		long end = System.currentTimeMillis() + 5000;
		while (cache.size() > 3 && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertEquals(3, cache.size());
		assertNull(cache.get("k2"));
		assertNull(cache.get("k4"));
		assertEquals("v1", cache.get("k1"));
		assertEquals("v3", cache.get("k3"));
		assertEquals("v5", cache.get("k5"));
	}

	@Test
	public void putsPastTwiceMaxSizeAreDropped() {
		ConcurrentLRUCache<Integer, Integer> cache = new ConcurrentLRUCache<>(3);
		for (int i = 0; i < 10; i++) {
			cache.put(i, i);
		}
		// Twice the max size of 3 is 6, so only six of the ten puts are expected to remain.
		assertEquals(6, cache.size());
	}

	@Test
	public void sweeperIsDaemonAndStopsOnDestroy() throws InterruptedException {
		List<ConcurrentLRUCache<String, String>> made = new ArrayList<>();
		ThreadGroup group = new ThreadGroup("caches");
		// The sweeper started here joins the new group, so enumerating that group finds it.
		Thread maker = new Thread(group, () -> made.add(new ConcurrentLRUCache<>(3)));
		maker.start();
		maker.join();
		Thread[] sweepers = new Thread[1];
		assertEquals(1, group.enumerate(sweepers));
		assertTrue(sweepers[0].isDaemon());
		made.get(0).destroy();
		sweepers[0].join(5000);
		assertFalse(sweepers[0].isAlive());
	}
}
