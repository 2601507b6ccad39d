/*
 * Turns ViewPager's horizontal paging into vertical paging. The page transformer moves each page
 * along Y instead of X, and touch coordinates are swapped before ViewPager sees them. A flag can
 * switch touch paging off.
 */
package art.com.hmpm.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that pages up and down. setCanMoveByPerson(false) leaves paging to setCurrentItem.
 */
public class VerticalViewPager extends ViewPager {

    private boolean canMoveByPerson = true;

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Cancels the horizontal slide and moves the page vertically instead.
                page.setAlpha(position <= -1 || position >= 1 ? 0 : 1);
                // At position 0.5, ViewPager has left the page half a width to the right. A
                // translationX of -0.5 × width cancels that, and translationY moves the page half
                // a height down.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        });
    }

    public void setCanMoveByPerson(boolean canMoveByPerson) {
        this.canMoveByPerson = canMoveByPerson;
    }

    /** Turns a vertical drag into the horizontal one ViewPager understands. */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Scales each axis onto the other. At 1080×1920, a touch at (100, 480) becomes (270, about
        // 178), and swapping again gives (100, 480) back.
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canMoveByPerson) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swaps the coordinates back so the children get the original ones when the pager does not
        // intercept.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canMoveByPerson) {
            return false;
        }
        return super.onTouchEvent(swapXY(ev));
    }
}
