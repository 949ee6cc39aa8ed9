/*
 * Collects ad metadata into a map keyed by ad id, filled by getAdMetaData listeners and read by
 * getMetaDataforAdId. Preroll fetches run on a new thread that the caller joins, so they finish
 * before the call returns; first-ad and in-pod fetches go to a ten-thread pool and return at once.
 * Each call adds its ad to a queue before scheduling, and each fetch takes the queue head rather
 * than its own ad, so fetches follow queue order.
 */
package com.cylara.cpc.metadata;

import android.content.Context;
import android.util.Log;

import com.cylara.cpc.core.network.getAdMetaData;
import com.cylara.cpc.player.adsModel.AdBreak;
import com.cylara.cpc.player.adsModel.AdBreakInstance;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Fetches ad metadata and keeps it by ad id
public class AdMetaData {
   /**
    * A later fetch for the same id overwrites the earlier entry.
    */
   private HashMap<String, Map<String, String>> metadataFromQueue = new HashMap<>();

    private Context context;
    private String url;
    // queues of ads waiting for their metadata
    private Queue<AdBreakInstance> prerolladqueue = new LinkedList<>();

    private Queue<AdBreakInstance> firstAdsadqueue = new LinkedList<>();
    private Queue<AdBreakInstance> instancesInPodadqueue = new LinkedList<>();

    ExecutorService executorService = newIdleReleasingPool();

    // same ten-thread limit as before; idle threads end so an unused instance holds none
    private static ExecutorService newIdleReleasingPool() {
        // Core and maximum size are both 10 with an unbounded queue, so extra tasks wait instead
        // of being rejected, and allowCoreThreadTimeOut lets all threads end after 60 seconds
        // idle.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(10, 10, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    public AdMetaData(Context context, String urlforAdMetadata) {
        this.context = context;
        this.url = urlforAdMetadata;
    }

    public void startCallForPrerollFirstAd(final AdBreakInstance adBreakInstance, final String secrectKeyHeader) {
        prerolladqueue.add(adBreakInstance);

        // fetch on a separate thread and wait for it to finish
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                new getAdMetaData(context, url, adBreakInstance, secrectKeyHeader, prerolladqueue, new getAdMetaData.MetadataUpdateListener() {
                    @Override
                    public void onFinished(String id, Map<String, String> map) throws Exception {
                        metadataFromQueue.put(id, map);
                    }
                });

            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException err) {
            Log.e("CPC", String.valueOf(err));
            // This interrupts the worker, not the caller, and the method returns without waiting
            // further, so the entry may not be in the map yet.
            thread.interrupt();
        }
    }

    public void startCallForFirstAds(final AdBreakInstance adBreakInstance, final String secrectKeyHeader) {
        firstAdsadqueue.add(adBreakInstance);

        // Adding first ensures the scheduled task finds this ad, or an earlier one, at the queue
        // head.
        startCallForQueue(adBreakInstance, secrectKeyHeader, firstAdsadqueue);
    }

    // queues every ad of the pod except the first
    public void startCallForInstancesInPod(final AdBreak adBreak, final String secrectKeyHeader){
        int index = 0;
        for (final AdBreakInstance adBreakInstanceElement: adBreak.getAds()){
            // Index 0 is skipped: a pod of three ads queues and schedules only the second and
            // third.
            if (index > 0){
                instancesInPodadqueue.add(adBreakInstanceElement);
                startCallForQueue(adBreakInstanceElement, secrectKeyHeader, instancesInPodadqueue);
            }
            index += 1;

        }
    }

    private void startCallForQueue(final AdBreakInstance adBreakInstance, final String secrectKeyHeader, final Queue<AdBreakInstance> adqueue ){
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // An earlier task may already have taken the remaining entry; returning here
                    // keeps remove() from throwing on an empty queue.
                    if (adqueue.isEmpty()){
                        return;
                    }
                    new getAdMetaData(context, url, adBreakInstance, secrectKeyHeader, adqueue, new getAdMetaData.MetadataUpdateListener() {
                        @Override
                        public void onFinished(String id, Map<String, String> map) throws Exception {
                            metadataFromQueue.put(id, map);
                        }
                    });
                } catch (Exception err) {
                    Log.e("CPC", String.valueOf(err));
                }
            }
        });
    }

    // retrive MetaData for particular id
    public Map<String, String> getMetaDataforAdId(String adBreakInstanceadId) {
        // Returns null while the fetch is pending, after it failed, or if the id was never
        // fetched.
        return metadataFromQueue.get(adBreakInstanceadId);
    }
}
