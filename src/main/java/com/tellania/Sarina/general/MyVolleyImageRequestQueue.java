package com.tellania.Sarina.general;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Each call of newRequestQueue builds and starts a new queue with its own dispatcher threads, which
 * run until the queue is stopped; getRequestQueue hands out the one queue of the app's images.
 */
public class MyVolleyImageRequestQueue {
    /**
     * 25 * 1024 * 1024 = 26,214,400 bytes of disk cache.
     */
    private static final int DEFAULT_DISK_USAGE_BYTES = 25 * 1024 * 1024;
    /**
     * Renaming this subfolder leaves files cached under the old name on disk.
     */
    private static final String DEFAULT_CACHE_DIR = "cach";

    private static RequestQueue requestQueue;

    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null)
            requestQueue = newRequestQueue(context);
        return requestQueue;
    }

    public static RequestQueue newRequestQueue(Context context) {
        String rootCache = Constants.getFolderDir(context);
        File cacheDir = new File(rootCache, DEFAULT_CACHE_DIR);
        // mkdirs returns false when the folder already exists; the result is not checked.
        cacheDir.mkdirs();

        HttpStack stack = new HurlStack();
        Network network = new BasicNetwork(stack);
        DiskBasedCache diskBasedCache = new DiskBasedCache(cacheDir, DEFAULT_DISK_USAGE_BYTES);
        RequestQueue queue = new RequestQueue(diskBasedCache, network);

        // start() launches the cache and network threads; requests added before this call are not
        // processed.
        queue.start();
        return queue;
    }
}
