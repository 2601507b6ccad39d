package com.ken.androidkit.util.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Stand-in for com.ken.androidkit.util.ui.ActivityUtil (ken androidkit): toasts from any thread
 * and starting an activity with a "data" extra.
 */
public class ActivityUtil {

    /** Short toast, shown on the main thread whatever thread calls. */
    public static void toast(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    /** Long toast, shown on the main thread whatever thread calls. */
    public static void toasts(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    private static void show(Context context, final String message, final int duration) {
        final Context app = context.getApplicationContext();
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, message, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /** Starts cls with the extra "data"; for a result unless requestCode is -1. */
    public static void toActivity(Activity activity, Class<?> cls, String data, int requestCode) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("data", data);
        if (requestCode == -1) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
