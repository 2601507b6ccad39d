/*
 * A fragment that only inflates its layout and leaves every setup hook empty.
 */
package art.com.hmpm.part.integralShop;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseFragment;

public class TestF2 extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.test_f2;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }
}
