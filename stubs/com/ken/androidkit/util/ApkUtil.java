package com.ken.androidkit.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Stand-in for com.ken.androidkit.util.ApkUtil (ken androidkit): reads the app's version. */
public class ApkUtil {

    /** The installed package's versionName and versionCode, or null when it can't be read. */
    public static ApkInfo getApkInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ApkInfo apk = new ApkInfo();
            apk.versionName = info.versionName;
            apk.versionCode = info.versionCode;
            return apk;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
