package com.bigkoo.pickerview.listener;

import android.view.View;

/** Stand-in for Android-PickerView 4.x's CustomListener: wires the custom layout once it is inflated. */
public interface CustomListener {
    void customLayout(View v);
}
