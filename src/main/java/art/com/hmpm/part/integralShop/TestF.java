/*
 * A fragment whose setup places a fresh TestF2 as a child fragment into its R.id.fl container.
 */
package art.com.hmpm.part.integralShop;

import android.support.v4.app.FragmentTransaction;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseFragment;

public class TestF extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.test_f;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The child manager is used so the nested fragment belongs to this fragment. A new TestF2
        // is added on each initData call.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        TestF2 f =new TestF2() ;
        transaction.add(R.id.fl, f);
        transaction.show(f);
        transaction.commit();

    }

    @Override
    protected void initEvent() {

    }

}
