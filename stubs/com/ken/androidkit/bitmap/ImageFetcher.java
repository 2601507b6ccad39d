package com.ken.androidkit.bitmap;

import android.content.Context;

/**
 * Stand-in for com.ken.androidkit.bitmap.ImageFetcher (ken androidkit): the app only builds one
 * and sets its loading image; it loads nothing through it.
 */
public class ImageFetcher {

    private final Context context;
    private final int imageSize;
    private int loadingImage;

    public ImageFetcher(Context context, int imageSize) {
        this.context = context;
        this.imageSize = imageSize;
    }

    public void setLoadingImage(int resId) {
        loadingImage = resId;
    }
}
