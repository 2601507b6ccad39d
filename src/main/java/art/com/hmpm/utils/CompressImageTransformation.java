package art.com.hmpm.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Transformation;

/**
 * Scales a picture down to fit its target ImageView, keeping its aspect ratio. The target is set
 * before each load, so the key names its size.
 */
public class CompressImageTransformation implements Transformation {

    private ImageView imgV;

    public void setImgV(ImageView imgV) {
        this.imgV = imgV;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int w = imgV == null ? 0 : imgV.getWidth();
        int h = imgV == null ? 0 : imgV.getHeight();
        if (w <= 0 || h <= 0 || (source.getWidth() <= w && source.getHeight() <= h)) {
            return source;
        }
        float scale = Math.min((float) w / source.getWidth(), (float) h / source.getHeight());
        Bitmap result = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
            Math.max(1, Math.round(source.getHeight() * scale)), true);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "compress" + (imgV == null ? "" : imgV.getWidth() + "x" + imgV.getHeight());
    }
}
