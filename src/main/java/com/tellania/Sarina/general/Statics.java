/*
 * App-wide constants: the server endpoint, database file, launcher icon, cache size, request
 * timing and the class names of three services.
 */
package com.tellania.Sarina.general;

import com.tellania.Sarina.R;

public class Statics {
    public static final String URL = "https://api.example/Services.aspx?"; // online calling
    public static final String DBNAME = "Sarina.db";
    public static final int APP_ICON = R.mipmap.ic_launcher_sarina;
    public static final int CACHE_DISK_USAGE_BYTES = 200 * 1024 * 1024;
    public static final String appName = "Sarina";
    public static final int DEFAULT_TIMEOUT_MS = 30000;
    /**
     * Zero retries gives each request a single attempt, bounded by the 30000 ms, or 30-second,
     * timeout above.
     */
    public static final int DEFAULT_MAX_RETRIES = 0;
    public static final float DEFAULT_BACKOFF_MULT = 1f;
    /**
     * These must equal the services' fully qualified class names, because Utility compares them
     * with the class names of running services.
     */
    public static final String SERVICE_COORDINATION = "com.tellania.Sarina.services.DeclarationCoordinateService";
    public static final String SERVICE_GET_NOTIFICATIONS = "com.tellania.Sarina.services.GetAllNotificationsService";
    public static final String SERVICE_SHOW_NOTIFICATIONS = "com.tellania.Sarina.services.ShowNotificationService";
}
