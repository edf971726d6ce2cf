/*
 * Keeps one ReentrantLock per registered thread, keyed by thread id, so a running script can guard
 * sections against termination while another thread asks to terminate it. The script thread
 * brackets such sections with lockScriptTermination and unlockScriptTermination.
 * markThreadAsTerminated waits up to five seconds for the same lock and never releases it, so the
 * script thread's later non-blocking attempts fail.
 */
package com.zenlaro.maf.system;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ScriptingLockManager {

    private static Map<Long, Lock> lockMap = new ConcurrentHashMap<Long, Lock>();

    public static void manageThread(Thread t) {
        if (t == null) throw new IllegalArgumentException("Thread object can not be null");
        Lock lock = new ReentrantLock();
        // Registering the same thread again replaces its lock with a fresh, unheld one.
        lockMap.put(t.getId(), lock);
    }

    public static void removeThread(Thread t) {
        if (t == null) throw new IllegalArgumentException("Thread object can not be null");
        lockMap.remove(t.getId());
    }

    public static boolean markThreadAsTerminated(Thread t) throws InterruptedException {
        if (t == null) throw new IllegalArgumentException("Thread object can not be null");
        Lock lock = getLock(t);
        if (lock == null) return false;
        return lock.tryLock(5, TimeUnit.SECONDS);
    }

    private static Lock getLock() {
        return getLock(Thread.currentThread());
    }

    private static Lock getLock(Thread t) {
        Lock lock = lockMap.get(t.getId());
        return lock;
    }

    public static boolean lockScriptTermination() {
        Lock lock = getLock();
        if (lock == null) return true; // unmanaged threads will always return true
        return lock.tryLock();
    }

    public static void unlockScriptTermination() {
        Lock lock = getLock();
        // ReentrantLock.unlock throws IllegalMonitorStateException unless this thread holds the
        // lock, so call this only after lockScriptTermination returned true.
        if (lock != null) lock.unlock();
    }

}
