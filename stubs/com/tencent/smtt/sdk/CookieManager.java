/*
 * One shared instance passes every cookie call to the platform android.webkit.CookieManager.
 */
package com.tencent.smtt.sdk;

/** Stand-in for Tencent X5's CookieManager: hands on to android.webkit.CookieManager. */
public class CookieManager {

    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    public void setAcceptCookie(boolean accept) {
        android.webkit.CookieManager.getInstance().setAcceptCookie(accept);
    }

    public void setCookie(String url, String value) {
        android.webkit.CookieManager.getInstance().setCookie(url, value);
    }

    public void flush() {
        android.webkit.CookieManager.getInstance().flush();
    }
}
