package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

import art.com.hmpm.R;

/**
 * Stand-in for Android-PickerView 4.x's OptionsPickerView: a one- to three-level linked options
 * picker in a bottom dialog built on the given layout, whose wheels are the NumberPickers
 * R.id.options1..3 (WheelView, so setValue from code relinks too). Changing a level refills the
 * levels below it, keeping their choice when still in range. A level without items is hidden and
 * reports index 0. Rows show IPickerViewData.getPickerViewText(), other objects toString().
 */
public class OptionsPickerView<T> {

    private final OnOptionsSelectListener listener;
    private final View view;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private final Dialog dialog;
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private int filled1 = -1;
    private int filled2 = -1;

    public OptionsPickerView(Context context, int layoutRes, CustomListener customListener,
                             OnOptionsSelectListener listener, int textSizeSp) {
        this.listener = listener;
        view = LayoutInflater.from(context).inflate(layoutRes, null);
        int[] ids = {R.id.options1, R.id.options2, R.id.options3};
        for (int i = 0; i < 3; i++) {
            wheels[i] = view.findViewById(ids[i]);
            wheels[i].setWrapSelectorWheel(false);
            wheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            if (textSizeSp > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                wheels[i].setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                        context.getResources().getDisplayMetrics()));
            }
        }
        NumberPicker.OnValueChangeListener relink = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                relink();
            }
        };
        wheels[0].setOnValueChangedListener(relink);
        wheels[1].setOnValueChangedListener(relink);
        if (customListener != null) {
            customListener.customLayout(view);
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
        filled1 = -1;
        filled2 = -1;
        fill(wheels[0], items1);
        relink();
    }

    /** Refills level 2 for the level-1 choice and level 3 for the level-2 choice when they changed. */
    private void relink() {
        int i1 = wheels[0].getValue();
        if (i1 != filled1) {
            filled1 = i1;
            filled2 = -1;
            fill(wheels[1], items2 != null && i1 < items2.size() ? items2.get(i1) : null);
        }
        int i2 = wheels[1].getValue();
        if (i2 != filled2) {
            filled2 = i2;
            List<List<T>> level = items3 != null && i1 < items3.size() ? items3.get(i1) : null;
            fill(wheels[2], level != null && i2 < level.size() ? level.get(i2) : null);
        }
    }

    /** Shows the items' texts; the current choice is kept when still in range. */
    private static void fill(NumberPicker wheel, List<?> items) {
        int n = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(n, 1)];
        texts[0] = "";
        for (int i = 0; i < n; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                    : String.valueOf(item);
        }
        int keep = Math.min(wheel.getValue(), texts.length - 1);
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(keep);
        wheel.setVisibility(n == 0 ? View.GONE : View.VISIBLE);
    }

    public void show() {
        dialog.show();
    }

    /** Reports the chosen index of each level to onOptionsSelect and closes the picker. */
    public void returnData() {
        relink();
        if (listener != null) {
            listener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), view);
        }
        dismiss();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
