/*
 * Base for screens with a shared title bar. onCreate sets the common base layout, looks up the
 * bar's title, back and right-button views and the content frame, then inflates the subclass
 * layout into the frame and runs the three hooks. Because the views are found before any hook
 * runs, a subclass can call the bar setters from inside initView, initData or initEvent.
 */
package art.com.hmpm.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import art.com.hmpm.R;

/**
 * Screen template: a title bar (hidden until setTitleBarIsVISIBLE(true)) above frameLayout, into
 * which getLayoutId() is inflated; then initView, initData and initEvent run in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Parent of the subclass layout; protected so subclasses can add or swap views in it.
     */
    protected FrameLayout frameLayout;
    private View titleBar;
    private TextView tvTitle;
    private ImageView btRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        titleBar = findViewById(R.id.title_bar);
        tvTitle = findViewById(R.id.title);
        btRight = findViewById(R.id.right);
        frameLayout = findViewById(R.id.base_frame);
        // The bar's back button always closes the screen.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Attached to frameLayout at once, so findViewById in initView already sees the subclass
        // views.
        getLayoutInflater().inflate(getLayoutId(), frameLayout, true);
        initView();
        initData();
        initEvent();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public abstract void initEvent();

    public void setTitleBarIsVISIBLE(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setRightButtonIsVisible(boolean visible) {
        btRight.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightButtonRes(int resId) {
        btRight.setImageResource(resId);
    }

    /** The click arrives with v.getId() == R.id.right. */
    public void setBtRightClickListener(View.OnClickListener listener) {
        btRight.setOnClickListener(listener);
    }

    public ImageView getBtRight() {
        return btRight;
    }
}
