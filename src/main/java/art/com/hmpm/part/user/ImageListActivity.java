/*
 * Pages through a list of image paths, one full-screen ImageView per page. Each page is loaded by
 * Picasso and removed again when the pager drops it. initData builds the adapter and opens the
 * requested page, and from then on the page-change listener and showIndex keep the "n/total" label
 * in step with the visible page.
 */
package art.com.hmpm.part.user;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseActivity;
import art.com.hmpm.config.ArtConfig;

import com.squareup.picasso.Picasso;

/**
 * Full-screen pager over the "images" extra (String[]), opened at "position". A tap closes it.
 */
public class ImageListActivity extends BaseActivity {
    private ViewPager vp;
    private TextView tvIndex;
    private String[] images;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_list;
    }

    @Override
    public void initView() {
        vp = findViewById(R.id.vp);
        tvIndex = findViewById(R.id.tv_index);
    }

    @Override
    public void initData() {
        images = getIntent().getStringArrayExtra("images");
        if (images == null) {
            // An empty array keeps getCount and showIndex working when the extra is missing: there
            // are no pages and the label is blank.
            images = new String[0];
        }
        vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page object is the ImageView itself, as returned by instantiateItem, so an
                // identity check is the match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(ImageListActivity.this);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                String path = images[position];
                // Art images come as paths relative to the image server.
                Picasso.with(ImageListActivity.this).load(path.startsWith("http") ? path : ArtConfig.IMAGE_PATH + path).into(iv);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same view that instantiateItem added, so off-screen pages don't pile
                // up in the container.
                container.removeView((View) object);
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        // Negative positions fall back to the first page. Reading getCurrentItem back labels
        // whichever page the pager settled on.
        vp.setCurrentItem(Math.max(position, 0));
        showIndex(vp.getCurrentItem());
    }

    @Override
    public void initEvent() {
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    private void showIndex(int position) {
        // Pages are shown one-based: position 0 of 3 images reads "1/3".
        tvIndex.setText(images.length == 0 ? "" : (position + 1) + "/" + images.length);
    }
}
