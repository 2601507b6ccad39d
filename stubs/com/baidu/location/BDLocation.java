package com.baidu.location;

/** Stand-in for Baidu location SDK's BDLocation: a result without a position. */
public class BDLocation {
}
