/*
 * A tabbed screen for one item, identified by the "id" extra, that switches fragments in a single
 * container and gates most tabs behind a login check. On start it requests the item's details.
 * When they arrive it stores them in the argument bundle shared by every tab fragment and selects
 * the first tab. Tabs other than the first pass their view id, as a string, to the login check.
 * onCheckLoginResult parses that id back and then shows a cached fragment, opens a web page or
 * returns to the main screen. A failed check selects the first tab again and opens login.
 */
package art.com.hmpm.part.integralShop;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import art.com.hmpm.MainActivity;
import art.com.hmpm.R;
import art.com.hmpm.base.BaseFragment;
import art.com.hmpm.base.BaseFragmentActivity;
import art.com.hmpm.part.integralShop.iview.ISubChainDetailView;
import art.com.hmpm.part.integralShop.model.SubchainModel;
import art.com.hmpm.part.main.MainPresenter;
import art.com.hmpm.part.user.UserPresenter;
import art.com.hmpm.part.user.iview.ICheckLoginView;
import art.com.hmpm.part.user.model.CheckLoginModel;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.web.WebUtils;

import java.util.HashMap;
import java.util.Map;

public class ShopMainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener, ISubChainDetailView, ICheckLoginView {

    private RadioGroup rg;
    private FrameLayout layout;
    private FragmentManager fragmentManager;
    /**
     * Fragments created so far, keyed by tag. Each is created once and then only hidden or shown.
     */
    Map<String, BaseFragment> fragmentMap = new HashMap<>();
    private String id;
    /**
     * The argument bundle given to every fragment shown. It carries "id" and, once details arrive,
     * "subChainInfo".
     */
    private Bundle data;
    private UserPresenter presenter;
    private MainPresenter mainPresenter;
    private Boolean isShowTransferHall = true;

    private Handler mainHandler;
    private RadioButton rb2;
    private RadioButton rb5;

    @Override
    public void initView() {
        rg=findViewById(R.id.rg_hall);
        layout=findViewById(R.id.frame_hall);
        rb2 = findViewById(R.id.radio2);
        rb5 = findViewById(R.id.radio5);
    }

    @Override
    public void initData() {
        fragmentManager = getSupportFragmentManager();
        id = getIntent().getStringExtra("id");
        data = new Bundle();
        data.putString("id", id);
        presenter = new UserPresenter(this);
        presenter.registCheckLoginView(this);
        mainPresenter = new MainPresenter(this);
        mainPresenter.registSubChainDetailView(this);
        // Starts the detail request. The first tab is only selected when onGetSubchainDetail
        // succeeds.
        mainPresenter.getSubchainDetail(id);
    }

    @Override
    public void initEvent() {
        rg.setOnCheckedChangeListener(this);
        // the view id is sent with the login check and comes back as jumpUrl
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (view.getId()) {
                        case R.id.radio2:
                            presenter.checkLogin(""+R.id.radio2);
                            break;
                        case R.id.radio5:
                            presenter.checkLogin(""+R.id.radio5);
                            break;
                    }
                }
                return true;
            }
        };
        // Both buttons are made non-clickable and their touches are always consumed, so they never
        // become checked. Only ACTION_DOWN triggers the login check.
        rb2.setClickable(false);
        rb2.setOnTouchListener(touchListener);
        rb5.setClickable(false);
        rb5.setOnTouchListener(touchListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shop;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // radio2 and radio5 never reach here because their touches are consumed. radio1 needs no
        // login, while radio3 and radio4 wait for onCheckLoginResult.
        switch (checkedId) {
            case R.id.radio1:
                checkFragment("k1", HallFragment.class);
                break;

            case R.id.radio3:
                AppUtils.onEvent("ApplyforRecord");
                presenter.checkLogin("" + R.id.radio3);
                AppUtils.onEvent("ApplyForRecord_Click");
                break;
            case R.id.radio4:
                AppUtils.onEvent("TradingRecords");
                presenter.checkLogin("" + R.id.radio4);
                AppUtils.onEvent("TransactionRecords_Click");
                break;
        }
    }

    /**
     * Hides every cached fragment, including the one about to be shown, which checkFragment shows
     * again within the same transaction.
     */
    private void hideFragment(FragmentTransaction transaction) {

        for (BaseFragment fragment : fragmentMap.values()) {
            transaction.hide(fragment);
        }

    }

    @Override
    public void onBackPressed() {
        // The default handling runs first, and MainActivity is then started afterwards.
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onCheckLoginResult(CheckLoginModel model) {
        if (model.result==1) {
            // jumpUrl carries back the view id sent to checkLogin, so it must parse as an int.
            // Only the four ids listed here lead anywhere.
            switch (Integer.parseInt(model.jumpUrl)) {
                case R.id.radio2:
                    // Opens the web entrance with this screen's id appended to the query string.
                    WebUtils.toEntranceAddV4(this, 3, "http://auction.shop.example/game/HMGameHome.do?id=" + id);
                    break;
                case R.id.radio3:
                    checkFragment("k3", ApplyRecordFragment.class);
                    break;
                case R.id.radio4:
                    checkFragment("k4", TransactionRecordFragment.class);
                    break;
                case R.id.radio5:
                    // Returns to the main screen and closes this one.
                    AppUtils.toMainActivity(ShopMainActivity.this, 3);
                    finish();
                    break;
            }
        } else {
            ((RadioButton) rg.getChildAt(0)).setChecked(true);
            // The first tab is reselected so that the group does not stay on a tab the user could
            // not enter.
            WebUtils.login(this);
        }
    }

    @NonNull
    private void checkFragment(String tag,Class fragmentClass) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragment(transaction);
        BaseFragment fragment = fragmentMap.get(tag);
        if (fragment == null) {
            try {
                fragment = (BaseFragment) fragmentClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            transaction.add(R.id.frame_hall, fragment);
            fragmentMap.put(tag, fragment);
        }
        fragment.setArguments(data);
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onGetSubchainDetail(SubchainModel model) {
        if (model.result == 1) {
            // Besides recording the flag, the details are put into the shared bundle before the
            // first tab is selected, so the fragment created then receives them.
            isShowTransferHall = model.data.getIsTransferHall();
            data.putSerializable("subChainInfo",model.data);
            ((RadioButton)rg.getChildAt(0)).setChecked(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The superclass is given a fresh Bundle instead of outState, so nothing it writes reaches
        // the saved state.
        super.onSaveInstanceState(new Bundle());
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only for intents with FLAG_ACTIVITY_REORDER_TO_FRONT, on API 19 or later, and when this
        // activity is not the task root, the whole task is moved to the front along with the home
        // screen.
        if((intent.getFlags()&Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0){
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT&&!this.isTaskRoot()){
                ActivityManager am= (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                am.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
            }
        }
    }
}
