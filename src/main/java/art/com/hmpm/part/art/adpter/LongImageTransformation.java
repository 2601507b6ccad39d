/*
 * A Picasso transformation that leaves the bitmap untouched and resizes the target ImageView
 * instead. It keeps the view's current width and sets the view's height from the bitmap's
 * proportions. Picasso runs transform off the main thread, so the layout change is posted with
 * runOnUiThread.
 */
package art.com.hmpm.part.art.adpter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import art.com.hmpm.utils.AppUtils;

import com.squareup.picasso.Transformation;

/**
 * 长图根据ImageView宽度等比缩放
 */

public class LongImageTransformation implements Transformation {
    public Activity mContext;
    public ImageView imageView;

    public LongImageTransformation(Activity context,ImageView imageView) {
        this.imageView = imageView;
        mContext = context;
    }

    @Override
    public Bitmap transform(final Bitmap source) {
        // 控件宽度不变，高度按图片宽高比重新计算
        final int width = imageView.getWidth();
        final int height = AppUtils.recomputeHeight(width, source.getHeight(), source.getWidth());
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = width;
                params.height = height;
                imageView.setLayoutParams(params);
            }
        });

        // The same bitmap is returned, so Picasso keeps the original pixels.
        return source;
    }

    @Override
    public String key() {
        // The key is constant, so every instance shares one cache key whatever the view's width.
        return "transformation desiredWidth";
    }
}
