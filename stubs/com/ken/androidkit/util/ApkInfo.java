package com.ken.androidkit.util;

/** Stand-in for com.ken.androidkit.util.ApkInfo (ken androidkit): the installed app's version. */
public class ApkInfo {
    public String versionName;
    public int versionCode;
}
