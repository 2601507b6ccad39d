package com.baidu.location;

/** Stand-in for Baidu location SDK's BDLocationListener. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
