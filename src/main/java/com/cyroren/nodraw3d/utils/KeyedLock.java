/*
 * Gives mutual exclusion per string key: threads that lock the same key run one at a time, while
 * different keys don't block each other. A map guarded by mutex holds one entry per key with a
 * fair single-permit semaphore and a count of the threads that have locked or are waiting. unlock
 * releases the permit and drops the entry once that count reaches zero. Each lock(key) must be
 * paired with exactly one unlock(key).
 */
package com.cyroren.nodraw3d.utils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

public final class KeyedLock{
    private final HashMap<String,LockEntry> locks;
    private final byte[] mutex;
    
    public KeyedLock(){
        locks=new HashMap<>();
        mutex=new byte[0];
    }
    
    public void lock(@NonNull String key){
        LockEntry info;
        
        synchronized(mutex){
            if(!locks.containsKey(key)){
                info=new LockEntry();
                locks.put(key, info);
            }else{
                info=locks.get(key);
            }
            
            // The count goes up inside the mutex and before the acquire, so unlock can't remove an
            // entry that a waiting thread still needs.
            info.refCount.incrementAndGet();
        }
        
        info.semaphore.acquireUninterruptibly();
        
    }
    
    public void unlock(@NonNull String key){
        LockEntry info;
        synchronized(mutex){
            info=locks.get(key);
        }
        
        if(info==null){
            throw new IllegalStateException("Couldn't release semaphore.The key("+key+") isn't call lock(String) method.");
        }
        
        info.semaphore.release();
    
    
        synchronized(mutex){
            if(info.refCount.decrementAndGet()<=0){
                locks.remove(key);
            }
        }
        
    }
    
    class LockEntry{
        final AtomicInteger refCount;
        final Semaphore    semaphore;
        
        LockEntry(){
            refCount=new AtomicInteger(0);
            semaphore=new Semaphore(1, true);
        }
        
    }
}
