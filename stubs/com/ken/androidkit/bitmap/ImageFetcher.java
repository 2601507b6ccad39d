package com.ken.androidkit.bitmap;

import android.content.Context;

/**
 * Stand-in for com.ken.androidkit.bitmap.ImageFetcher (ken androidkit): the app only builds one
 * and sets its loading image; it loads nothing through it, so nothing is kept.
 */
public class ImageFetcher {

    public ImageFetcher(Context context, int imageSize) {
    }

    public void setLoadingImage(int resId) {
    }
}
