/*
 * A full-screen dialog with one image that Picasso loads from a URL; tapping the image dismisses
 * the dialog.
 */
package art.com.hmpm.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import art.com.hmpm.R;

import com.squareup.picasso.Picasso;

/** Full-screen enlarged image; a tap closes it. */
public class ImgPopDialog extends Dialog {

    private final ImageView ivImg;

    public ImgPopDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.dialog_img_pop);
        ivImg = findViewById(R.id.iv_img);
        ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Loads asynchronously, so it can be called before or after show; the image appears once it
     * has been fetched.
     */
    public void setUrl(String url) {
        Picasso.with(getContext()).load(url).into(ivImg);
    }
}
