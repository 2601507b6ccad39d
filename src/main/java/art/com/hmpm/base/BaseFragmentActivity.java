package art.com.hmpm.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Fragment-hosting screen template without a title bar: getLayoutId() becomes the content, then
 * initView, initData and initEvent run in that order.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
        initEvent();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public abstract void initEvent();
}
