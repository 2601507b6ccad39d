package art.com.hmpm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import art.com.hmpm.base.BaseFragment;
import art.com.hmpm.base.BaseFragmentActivity;
import art.com.hmpm.base.BaseWebFragment;
import art.com.hmpm.config.AppRes;
import art.com.hmpm.part.integralShop.IntegralFragment;
import art.com.hmpm.part.integralShop.IntegralNewFragment;
import art.com.hmpm.part.integralShop.IntegralShopListFragment;
import art.com.hmpm.part.main.IssuerListFragment;
import art.com.hmpm.part.main.MainFragment;
import art.com.hmpm.part.personalCenter.PersonalCenterFragment;

/**
 * Tab host: 0 home, 1 integral halls, 2 integral shop, 3 news, 4 mine, 5 integral list. Extra "index" (int) picks
 * the tab, on start and on a new intent. showOtherFragment shows the issuer lists in place of the
 * tabs; back leaves them for "mine".
 */
public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

    private static final int[] TAB_IDS = {R.id.rb_home, R.id.rb_integral, R.id.rb_mall, R.id.rb_news, R.id.rb_mine,
        R.id.rb_integral_list};
    private static final String TAG_OTHER = "other";

    private RadioGroup rg;
    private Fragment current;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        rg = findViewById(R.id.rg_main);
        rg.setOnCheckedChangeListener(this);
    }

    @Override
    public void initData() {
        showTab(getIntent().getIntExtra("index", 0));
    }

    @Override
    public void initEvent() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.hasExtra("index")) {
            showTab(intent.getIntExtra("index", 0));
        }
    }

    /**
     * Results of screens opened with this activity (a login from the home list) reach the home tab too; a
     * fragment's own requests (an index in the upper bits) are handed back by super alone.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment home = getSupportFragmentManager().findFragmentByTag("tab0");
        if (home != null && requestCode >> 16 == 0) {
            home.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showTab(int index) {
        if (index < 0 || index >= TAB_IDS.length) {
            index = 0;
        }
        rg.check(TAB_IDS[index]);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                show("tab" + i, i, null);
            }
        }
    }

    /** "myBoxList" → issuer list type 1, "myRelease" → 2, "myTrade" → 3. */
    public void showOtherFragment(String key) {
        int type;
        if ("myBoxList".equals(key)) {
            type = 1;
        } else if ("myRelease".equals(key)) {
            type = 2;
        } else if ("myTrade".equals(key)) {
            type = 3;
        } else {
            return;
        }
        rg.clearCheck();
        show(TAG_OTHER, -1, type);
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new MainFragment();
            case 1:
                return new IntegralShopListFragment();
            case 2:
                return new IntegralNewFragment();
            case 3:
                Fragment web = new BaseWebFragment();
                Bundle args = new Bundle();
                args.putString("data", AppRes.URL_NEWS);
                web.setArguments(args);
                return web;
            case 4:
                return new PersonalCenterFragment();
            default:
                return new IntegralFragment();
        }
    }

    /** Shows the fragment under tag (made on first use) and hides the others. */
    private void show(String tag, int tab, Integer type) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        FragmentTransaction transaction = fm.beginTransaction();
        if (fragment == null) {
            fragment = tab >= 0 ? createTab(tab) : new IssuerListFragment();
            if (type != null) {
                fragment.setArguments(new Bundle());
            }
            transaction.add(R.id.main_frame, fragment, tag);
        }
        if (type != null) {
            // Read again by IssuerListFragment when it is shown.
            fragment.getArguments().putInt("type", type);
        }
        for (Fragment other : fm.getFragments()) {
            if (other != fragment && !other.isHidden()) {
                transaction.hide(other);
            }
        }
        transaction.show(fragment);
        transaction.commitNowAllowingStateLoss();
        current = fragment;
    }

    @Override
    public void onBackPressed() {
        if (current instanceof BaseFragment && ((BaseFragment) current).onBackPressed()) {
            return;
        }
        if (current instanceof IssuerListFragment) {
            showTab(4);
            return;
        }
        super.onBackPressed();
    }
}
