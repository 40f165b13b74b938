/*
 * Decides which download slot runs, keeping one current slot plus parked slots keyed by slot key.
 * onStartTask picks the highest-index slot among the new slot and the parked ones. If that slot's
 * key matches the running slot, it takes over from it; otherwise the running task is stopped,
 * marked inactive and parked. When the current slot stops, onStopTask rebuilds and starts the
 * highest-index parked slot. Mutating methods lock the queue instance, while isCurrent reads the
 * volatile current slot without the lock.
 */
package com.meta.p4n.a3.p4n_c2e_s4w.d8r;

import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.IDownloadQueue;
import com.meta.p4n.trace.Logger;
import com.meta.p4n.trace.interfaces.ILog;

import java.util.HashMap;
import java.util.Map;

import app.download.range.DownloadSlot;

public class DownloadQueue implements IDownloadQueue {

    public static final ILog log = Logger.get("d6d-queue");

    /**
     * Volatile so that isCurrent(String) sees the latest slot without taking the queue lock.
     */
    public volatile DownloadSlot currProxy = null;

    /**
     * Within this class the map is reached only from synchronized methods, directly or through
     * select.
     */
    public final Map<String, DownloadSlot> preProxies = new HashMap<>();


    private DownloadSlot select(DownloadSlot maybeBest){
        // a pending slot with a higher index replaces the candidate

        DownloadSlot best = maybeBest;
        for(DownloadSlot oldSlot : preProxies.values()){
            // Ties keep the earlier candidate. A passed index 3 with parked 3 and 5 yields 5, and
            // with parked 3 alone the passed slot stays.
            if(best == null || oldSlot.index > best.index){
                best = oldSlot;
            }
        }
        log.i("final rebuild using", best);
        DownloadSlot best2 = best;
        if(best2 != null){
            log.i("using rebuild start", best2.key);
        }
        return best2;
    }

    public boolean isCurrent(DownloadSlot slot){
        if(currProxy == null){
            return false;
        }
        // Compares keys, not identity, so a different slot object with the same key counts as
        // current.
        return currProxy.key.equals(slot.key);
    }

    public synchronized boolean onStartTask(DownloadSlot proxy) {
        log.i("onStartTask", proxy.key);

        DownloadSlot newSlot = select(proxy);

        // The chosen slot takes over from the running slot with the same key, currProxy is left as
        // is, and false reports that no switch happened.
        if(isCurrent(newSlot)){
            newSlot.takeOverFrom(currProxy);
            log.i("it is current proxy");
            return false;
        }

        if(currProxy != null){
            log.i("stop and put proxy", currProxy.key);
            currProxy.task.stop();
            currProxy.active = false;
            // Parking overwrites any earlier slot stored under the same key.
            preProxies.put(currProxy.key, currProxy);
        }

        currProxy = newSlot;
        return true;
    }

    public synchronized boolean onStopTask(DownloadSlot slot) {
        try {
            log.i("before", preProxies.keySet());
            // Slots parked by onStartTask are inactive, so they stay in the map and remain
            // candidates for a later rebuild.
            if(slot.active){
                log.i("remove from pre", slot.key);
                preProxies.remove(slot.key);
            }
            log.i("onStopTask " + slot.key);

            if(!isCurrent(slot)){
                log.i("it is not current, just ignore", slot.key, "current is",
                        currProxy == null ? "null" : currProxy.key);
                return false;
            }
            // Only the current slot's stop triggers a rebuild. A build or start exception yields
            // false.
            currProxy = null;
            DownloadSlot rebuildSlot = select(null);
            if(rebuildSlot != null){
                try {
                    rebuildSlot.taskBuilder.build().startAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }
            return false;
        } finally {
            log.i("after", preProxies.keySet());
        }
    }

    @Override
    public synchronized void remove(String key) {
        // For the current key only the task is stopped, and currProxy stays set here.
        if(isCurrent(key)){
            currProxy.task.stop();
        } else {
            DownloadSlot preSlot = preProxies.get(key);
            if(preSlot != null){
                preSlot.task.stop();
                preProxies.remove(key);
            }
        }
    }

    @Override
    public synchronized void stop(String key) {
        if(!isCurrent(key)){
            return;
        }
        currProxy.task.stop();
    }

    @Override
    public synchronized void stopAll() {
        if(currProxy != null){
            currProxy.task.stop();
            currProxy = null;
        }
        preProxies.clear();
    }

    public boolean isCurrent(String key){
        // The local copy keeps the null check and the key read on one reference while other
        // threads replace the volatile field.
        DownloadSlot curr = currProxy;
        if(curr == null){
            return false;
        }
        return curr.key.equals(key);
    }

}
