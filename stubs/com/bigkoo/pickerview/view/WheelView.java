package com.bigkoo.pickerview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Stand-in for Android-PickerView's WheelView: a NumberPicker that also tells its
 * OnValueChangeListener about setValue calls, so a level chosen from code (or a test) refreshes
 * the levels below it as a turn of the wheel does.
 */
public class WheelView extends NumberPicker {

    private OnValueChangeListener listener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnValueChangedListener(OnValueChangeListener onValueChangedListener) {
        listener = onValueChangedListener;
        super.setOnValueChangedListener(onValueChangedListener);
    }

    @Override
    public void setValue(int value) {
        int old = getValue();
        super.setValue(value);
        if (listener != null && old != getValue()) {
            listener.onValueChange(this, old, getValue());
        }
    }
}
