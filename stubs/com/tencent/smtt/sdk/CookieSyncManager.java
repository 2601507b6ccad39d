package com.tencent.smtt.sdk;

/** Stand-in for Tencent X5's CookieSyncManager: sync() flushes android.webkit's cookie store. */
public class CookieSyncManager {

    private static final CookieSyncManager INSTANCE = new CookieSyncManager();

    public static CookieSyncManager getInstance() {
        return INSTANCE;
    }

    public void sync() {
        android.webkit.CookieManager.getInstance().flush();
    }
}
