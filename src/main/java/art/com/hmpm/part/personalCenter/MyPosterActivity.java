/*
 * Shows one poster image: initData shows the title bar, reads the "poster_link" extra and has
 * Picasso load it into the view found in initView.
 */
package art.com.hmpm.part.personalCenter;

import android.widget.ImageView;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseActivity;
import art.com.hmpm.config.ArtConfig;

import com.squareup.picasso.Picasso;

/**
 * Shows the user's invitation poster from the "poster_link" extra.
 */
public class MyPosterActivity extends BaseActivity {
    private ImageView ivPoster;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_poster;
    }

    @Override
    public void initView() {
        ivPoster = findViewById(R.id.iv_poster);
    }

    @Override
    public void initData() {
        setTitleBarIsVISIBLE(true);
        setTitle("我的海报");
        String link = getIntent().getStringExtra("poster_link");
        if (link != null) {
            // A relative link lives on the image server.
            Picasso.with(this).load(link.startsWith("http") ? link : ArtConfig.IMAGE_PATH + link).into(ivPoster);
        }
    }

    @Override
    public void initEvent() {
    }
}
