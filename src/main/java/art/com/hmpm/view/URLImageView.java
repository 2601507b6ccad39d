/*
 * Displays an image that Picasso fetches from a URL. Once setUrl is called, a tap opens that link
 * through WebUtils.
 */
package art.com.hmpm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import art.com.hmpm.web.WebUtils;

import com.squareup.picasso.Picasso;

/** Image loaded from a URL; a tap opens its link in the in-app browser. */
public class URLImageView extends ImageView {

    public URLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSrc(String imageUrl) {
        // Picasso loads the image asynchronously and sets the drawable on this view when it
        // arrives.
        Picasso.with(getContext()).load(imageUrl).into(this);
    }

    public void setUrl(final String linkUrl) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each setUrl call replaces the previous listener, so only the last link given is
                // opened.
                WebUtils.toEntranceAddV4(getContext(), 3, linkUrl);
            }
        });
    }
}
