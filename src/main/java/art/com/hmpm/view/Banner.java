/*
 * Holds a ViewPager filling the layout, whose adapter builds one ImageView per item and loads it
 * with Picasso. A main-thread runnable moves one page every three seconds and wraps to the first
 * page; startScroll starts it, and stopScroll or detaching stops it. setData replaces the items
 * and rebuilds all pages.
 */
package art.com.hmpm.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import art.com.hmpm.config.ArtConfig;
import art.com.hmpm.part.main.adapter.BannerAdapter;
import art.com.hmpm.part.main.model.BannerData;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Auto-scrolling image pager. Items are image paths (String) or BannerData (its image); a path
 * without "http" goes after ArtConfig.IMAGE_PATH. A tap hands the item itself to the listener.
 */
public class Banner extends ConstraintLayout {

    private static final long SCROLL_DELAY = 3000;

    private final ViewPager pager;
    private final List<Object> data = new ArrayList<>();
    private BannerAdapter.OnItemClickListener onItemClickListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Re-posts itself after each move, so scrolling continues until it is removed; with 3 items,
     * page 2 goes to (2+1)%3 = 0.
     */
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size());
            handler.postDelayed(this, SCROLL_DELAY);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        // Zero size with all four edges tied to the parent makes the pager fill the layout, and
        // lets setDimensionRatio size it by ratio.
        LayoutParams lp = new LayoutParams(0, 0);
        lp.leftToLeft = LayoutParams.PARENT_ID;
        lp.rightToRight = LayoutParams.PARENT_ID;
        lp.topToTop = LayoutParams.PARENT_ID;
        lp.bottomToBottom = LayoutParams.PARENT_ID;
        addView(pager, lp);
        pager.setAdapter(new ImageAdapter());
    }

    /** Null shows nothing. */
    public void setData(List<?> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        // Because getItemPosition returns POSITION_NONE, this discards every page and builds new
        // ones from the new list.
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(0, false);
    }

    public void setOnItemClickListener(BannerAdapter.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void startScroll() {
        // Removing the task first keeps repeated calls from queuing a second one and doubling the
        // speed; with one item or none, nothing is posted.
        handler.removeCallbacks(scrollTask);
        if (data.size() > 1) {
            handler.postDelayed(scrollTask, SCROLL_DELAY);
        }
    }

    public void stopScroll() {
        handler.removeCallbacks(scrollTask);
    }

    /** Ratio of the pictures, e.g. "H,1:1" for square. */
    public void setDimensionRatio(String ratio) {
        LayoutParams lp = (LayoutParams) pager.getLayoutParams();
        lp.dimensionRatio = ratio;
        pager.setLayoutParams(lp);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the handler from re-posting once the view has left the window.
        stopScroll();
        super.onDetachedFromWindow();
    }

    /**
     * E.g. "img/a.jpg" becomes ArtConfig.IMAGE_PATH + "img/a.jpg", while a path starting with
     * "http" is kept as it is; a BannerData with no image gives null.
     */
    private static String imageUrl(Object item) {
        String path = item instanceof BannerData ? ((BannerData) item).image : String.valueOf(item);
        if (path == null || path.startsWith("http")) {
            return path;
        }
        return ArtConfig.IMAGE_PATH + path;
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Treats every page as stale on a data change, so no page keeps showing an old item.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Captured for each page, so a tap reports the item that this page shows.
            final Object item = data.get(position);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String url = imageUrl(item);
            // Picasso rejects an empty path, so a missing image leaves the page blank instead.
            if (url != null && !url.isEmpty()) {
                Picasso.with(getContext()).load(url).into(imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(item);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
