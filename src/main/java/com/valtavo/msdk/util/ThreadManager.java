/*
 * Hands out three lazily created executors from one shared instance: a cached pool and two
 * separate single-thread executors.
 */
package com.valtavo.msdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理，关闭后再次获取会重新创建
 */
public class ThreadManager {
    private static ThreadManager mInstance;
    /**
     * The cached pool starts threads as needed and reuses idle ones, so tasks on it can run in
     * parallel.
     */
    private ExecutorService mCachePool;
    /**
     * Each single executor runs its tasks one at a time in the order they were submitted; tasks on
     * the two different single executors can still run at the same time.
     */
    private ExecutorService mSinglePool;
    private ExecutorService mSinglePool2;

    public static ThreadManager getInstance() {
        if (mInstance == null) {
            synchronized (ThreadManager.class) {
                if (mInstance == null) {
                    mInstance = new ThreadManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * synchronized so two threads can't each create a pool and lose one of them.
     */
    public synchronized ExecutorService getCachePoolThread() {
        // For example, after shutdown() the next call returns a new pool; tasks still running on
        // the old one are not affected.
        if (mCachePool == null || mCachePool.isShutdown()) {
            mCachePool = Executors.newCachedThreadPool();
        }
        return mCachePool;
    }

    public synchronized ExecutorService getSinglePoolThread() {
        if (mSinglePool == null || mSinglePool.isShutdown()) {
            mSinglePool = Executors.newSingleThreadExecutor();
        }
        return mSinglePool;
    }

    public synchronized ExecutorService getSinglePoolThread2() {
        if (mSinglePool2 == null || mSinglePool2.isShutdown()) {
            mSinglePool2 = Executors.newSingleThreadExecutor();
        }
        return mSinglePool2;
    }
}
