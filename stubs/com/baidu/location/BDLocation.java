package com.baidu.location;

/**
 * Stand-in for Baidu location SDK's BDLocation: a result without a position (type
 * TypeCriteriaException, "no basis to locate").
 */
public class BDLocation {

    public static final int TypeCriteriaException = 62;

    public int getLocType() {
        return TypeCriteriaException;
    }
}
