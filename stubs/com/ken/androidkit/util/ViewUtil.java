package com.ken.androidkit.util;

import android.content.Context;
import android.widget.EditText;

import com.ken.androidkit.util.ui.ActivityUtil;

/**
 * Stand-in for com.ken.androidkit.util.ViewUtil (ken androidkit): dp conversion, screen width and
 * the toasts that point at a wrong input field.
 */
public class ViewUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWIDTH_PIXELS(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Toasts "请输入正确的" + the field's name and focuses the field. */
    public static void showErrorToast(String fieldName, EditText editText) {
        showCusToast("请输入正确的" + fieldName, editText);
    }

    /** Toasts the message and focuses the field. */
    public static void showCusToast(String message, EditText editText) {
        ActivityUtil.toast(editText.getContext(), message);
        editText.requestFocus();
    }
}
