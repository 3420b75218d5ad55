/*
 * Runs submitted Runnables on one shared ThreadPoolExecutor held in a static field and reached
 * through a lazily created singleton. The pool size comes from the CPU count, and each thread gets
 * a name with an increasing number.
 */
package com.melvitix.iap.utils;

import com.melvitix.iap.core.RouterControl;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 管理app的线程池，提交的任务由线程池创建的线程执行
 * 
 */
public class ThreadPoolManager {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors(); //cpu核心数
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1; //线程池创建的核心线程数
    /**
     * With 4 processors, CORE_POOL_SIZE is 5 and MAX_POOL_SIZE is 9.
     */
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1; //线程池创建的最大线程数：涵盖了超过核心线程数完成的线程数量
    private static final long KEEP_ALIVE_SECONDS = 10;

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {

        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            // The counter starts at 1, so the first thread is named "IAPThreadPoolManager#1".
            return new Thread(runnable, "IAPThreadPoolManager#" + threadNumber.getAndIncrement());
        }
    };

    /**
     * The LinkedBlockingQueue has no capacity bound, so tasks beyond the core threads wait in the
     * queue and the pool stays at CORE_POOL_SIZE threads.
     */
    private static final Executor EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), THREAD_FACTORY);

    private static ThreadPoolManager instance = null;

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (RouterControl.class) {
                // This second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    private ThreadPoolManager() {
    }

    //进入线程创建执行器执行
    public void execute(Runnable run) {
        EXECUTOR.execute(run);
    }
}
