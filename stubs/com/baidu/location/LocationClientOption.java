package com.baidu.location;

/**
 * Stand-in for Baidu location SDK's LocationClientOption: takes the settings, which change
 * nothing here since there is no position to report.
 */
public class LocationClientOption {

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }
}
