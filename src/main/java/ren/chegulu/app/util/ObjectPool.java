/*
 * Base pool: acquire reuses the oldest idle object in FIFO order and resets it, or creates a new
 * one when the pool is empty. release keeps up to capacity objects and drops nulls and any extras
 * for the garbage collector.
 */
package ren.chegulu.app.util;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 缓存用过的对象，这些对象可以转换再利用；
 * 而且可以减少JVM分配对象和垃圾回收的次数，把费用均摊到初始化池对象期间；
 *
 * @param <T> 被缓存的对象（用过，想要回收再利用的对象）
 */
abstract class ObjectPool<T> {
	private Queue<T> pool;
	private int capacity;
	
	public ObjectPool(int capacity) {
		this.capacity = capacity;
		this.pool = new LinkedList<T>();
	}
	/**
	 * 从缓存pool中获取对象
	 */
	public final T acquire() {
		//若pool中没有可用的对象，则新建一个，否则复用pool中已有的
		return (pool.size() == 0) ? create() : reset(pool.poll());
	}
	/**
	 * 将对象保存在池中
	 */
	public final void release(T object) {
		if (object != null && pool.size() < capacity) {
			pool.offer(object);
		}
	}
	
	protected abstract T create();
	
	protected abstract T reset(T object);
	
}
