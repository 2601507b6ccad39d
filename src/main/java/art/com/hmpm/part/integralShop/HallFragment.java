/*
 * Displays an issuer's trading hall: a header with the issuer's name, image and HTML introduction,
 * plus up to three tabs whose child fragments are swapped inside one container. The fragment
 * arguments must carry an "id" and a Subchain under "subChainInfo". initData reads them and sets
 * isShowTransferHall, which initEvent then reads to pick the starting tab. Child fragments are
 * created on first selection, cached by tag and afterwards only hidden or shown. The buy and sell
 * buttons first fetch integral and balance through UserPresenter; a successful callback opens the
 * matching activity with request code 1, and its result refreshes the inner hall list.
 */
package art.com.hmpm.part.integralShop;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import art.com.hmpm.MainActivity;
import art.com.hmpm.R;
import art.com.hmpm.base.BaseFragment;
import art.com.hmpm.base.BaseWebFragment;
import art.com.hmpm.config.ArtConfig;
import art.com.hmpm.part.integralShop.model.IntegralBalanceModel;
import art.com.hmpm.part.main.MainPresenter;
import art.com.hmpm.part.main.model.ShareMessageModel;
import art.com.hmpm.part.main.model.Subchain;
import art.com.hmpm.part.main.view.IShareInfoView;
import art.com.hmpm.part.user.UserPresenter;
import art.com.hmpm.part.user.iview.IIntegralAndBalanceView;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.web.WebUtils;

import com.ken.androidkit.util.ViewUtil;
import com.ken.androidkit.util.ui.ActivityUtil;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own listener for tab changes, clicks, the share-info callback and the
 * integral/balance callback, so each of those flows comes back into the methods below.
 */
public class HallFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, IShareInfoView, IIntegralAndBalanceView {

    private RadioGroup rg;
    private ConstraintLayout clDes;
    private ImageView ivSwitch;
    private ImageView ivShowMore;
    private ConstraintLayout clShowMore;
    private FragmentManager fragmentManager;
    private Bundle data;
    private ScrollView svDes;
    private String id;
    private MainPresenter mainPresenter;
    private TextView tvCheckMore;
    private TextView tvDes;
    private ImageView ivImg;
    private TextView tvName;
    private ConstraintLayout clBtn;
    private ImageView ivRefresh;
    /**
     * Refresh throttle flag: set to false by refreshList and set back to true by a timer task 3000
     * ms later.
     */
    private boolean canRefresh = true;
    private ImageView ivPickUp;
    private UserPresenter userPresenter;

    @Override
    protected void initView() {
        rg = findViewById(R.id.rg_hall);
        clDes = findViewById(R.id.cl_top_des);
        ivSwitch = findViewById(R.id.iv_switch);
        ivShowMore = findViewById(R.id.iv_show_more);
        clShowMore = findViewById(R.id.cl_show_more);
        svDes = findViewById(R.id.sv_des);
        tvCheckMore = findViewById(R.id.tv_check_more);
        tvDes = findViewById(R.id.tv_des);
        ivImg = findViewById(R.id.img_issuer);
        tvName = findViewById(R.id.name);
        clBtn = findViewById(R.id.cl_btn);
        ivRefresh = findViewById(R.id.iv_refresh);
        ivPickUp = findViewById(R.id.iv_pack_up);
    }

    @Override
    protected void initData() {
        fragmentManager = getChildFragmentManager();
        // The same Bundle object is later passed to every child fragment as its arguments, and the
        // web tab adds its URL to it under "data".
        data = getArguments();
        id = (String) data.get("id");
        // Must run before initEvent, because this call sets isShowTransferHall.
        setSubChainDetail((Subchain) data.getSerializable("subChainInfo"));
        mainPresenter = new MainPresenter(getActivity());
        userPresenter = new UserPresenter(getActivity());
        userPresenter.registIntegralAndBalanceView(this);
    }

    @Override
    protected void initEvent() {
        // The listener is registered before a button is checked, so the setChecked below fires
        // onCheckedChanged and the first child fragment is built.
        rg.setOnCheckedChangeListener(this);
        if (isShowTransferHall) {
            ((RadioButton) findViewById(R.id.radio1)).setChecked(true);
        } else {
            ((RadioButton) findViewById(R.id.radio2)).setChecked(true);
            findViewById(R.id.radio1).setVisibility(View.INVISIBLE);
            findViewById(R.id.radio3).setVisibility(View.INVISIBLE);
        }
        ivRefresh.setOnClickListener(this);
        findViewById(R.id.iv_rule).setOnClickListener(this);
        ivSwitch.setOnClickListener(this);
        ivShowMore.setOnClickListener(this);
        tvCheckMore.setOnClickListener(this);
        findViewById(R.id.sell_release).setOnClickListener(this);
        findViewById(R.id.buy_release).setOnClickListener(this);
        // Returning true consumes every touch on the "show more" overlay, so taps on it never
        // reach the views underneath.
        clShowMore.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        ivPickUp.setOnClickListener(this);
    }


    /**
     * Holds the child fragments under the tags "key1" to "key3". The field type mirrors the
     * selected tab as 0, 1 or 2.
     */
    private Map<String, Fragment> fragmentMap = new HashMap<>();
    private int type = 0;
    private boolean isShowTopDes = false;
    private Boolean isShowTransferHall = false;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every cached child is hidden first, then the selected one is reused or newly added to
        // R.id.fl2, given the shared arguments and shown. For example, the first tap on radio3
        // finds no "key3" entry, so it builds the charts URL from id, stores it in data, and adds
        // a new BaseWebFragment.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragmens(transaction);
        String tag = "";
        Fragment fragment = null;
        switch (checkedId) {
            case R.id.radio1:
                type = 0;
                tag = "key1";
                fragment = fragmentMap.get(tag);
                if (fragment == null) {
                    fragment = new InnerHallFragment();
                    transaction.add(R.id.fl2, fragment);
                }
                break;
            case R.id.radio2:
                type = 1;
                // The second and third tabs always collapse the description header; the first tab
                // keeps its previous header state.
                hideTopDes();
                tag = "key2";
                fragment = fragmentMap.get(tag);
                if (fragment == null) {
                    fragment = new ExchangeShopFragment();
                    transaction.add(R.id.fl2, fragment);
                }
                AppUtils.onEvent("Mall_Click");
                break;
            case R.id.radio3:
                type = 2;
                hideTopDes();
                tag = "key3";
                fragment = fragmentMap.get(tag);
                if (fragment == null) {
                    String path = "http://shop.example/integralHall/HMCharts.do?id=" + id;
                    data.putString("data", path);
                    fragment = new BaseWebFragment();
                    transaction.add(R.id.fl2, fragment);
                }
                AppUtils.onEvent("HistoryPrice_Click");
                break;
        }
        // Runs after type is set, so the header buttons and the refresh icon match the new tab.
        changeShowTopDes();
        fragmentMap.put(tag, fragment);
        fragment.setArguments(data);
        transaction.show(fragment);
        // Committing synchronously means the fragment is attached as soon as this method returns.
        transaction.commitNowAllowingStateLoss();
    }

    private void hideFragmens(FragmentTransaction transaction) {
        Iterator<Fragment> iterator = fragmentMap.values().iterator();
        while (iterator.hasNext()) {
            transaction.hide(iterator.next());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_switch:
                isShowTopDes = !isShowTopDes;
                changeShowTopDes();
                break;
            // Expands the description scroll area to 100 dp, removes the overlay, and shows the
            // collapse icon; pickUpDes reverses these steps.
            case R.id.iv_show_more:
                clShowMore.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = svDes.getLayoutParams();
                layoutParams.height = ViewUtil.dip2px(getContext(), 100);
                svDes.setLayoutParams(layoutParams);
                ivPickUp.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_check_more:
                WebUtils.toEntranceAddV4(getContext(), 3, "http://shop.example/seller/HMSellerIntro.do?id=" + id);
                break;
            case R.id.back:
                // Finishes the host activity and returns to MainActivity instead of going back
                // through the stack.
                getActivity().finish();
                startActivity(new Intent(getActivity(), MainActivity.class));
                break;
            case R.id.share:
                share();
                break;
            case R.id.iv_refresh:
                refreshList();
                break;
            case R.id.iv_rule:
                String path;
                // The exchange shop tab (type 1) opens its own rules page; the other tabs share
                // the hall rules page.
                if (type == 1) {
                    path = "http://shop.example/primary/HMRuleINTER.do?id=";
                } else {
                    path = "http://shop.example/primary/HMRuleHALL.do?id=";
                }
                WebUtils.toEntranceAddV4(getContext(), 3, path + id);
                break;
            case R.id.buy_release:
                // The second argument is the flag returned to onGetIntegralAndBalance: 2 means buy
                // and 1 means sell.
                userPresenter.getIntegralAndBalance(id, 2, 0);
                break;
            case R.id.sell_release:
                userPresenter.getIntegralAndBalance(id, 1, 0);
                break;
            case R.id.iv_pack_up:
                pickUpDes();
                break;

        }
    }

    private ShareMessageModel.OBJ.DATA shareInfo;

    /**
     * The first call registers for the callback and requests share data with type 3 and the issuer
     * id. onGetShareInfo caches the result and shares it, so later calls share the cached data
     * directly.
     */
    public void share() {
        if (shareInfo == null) {
            mainPresenter.registGetShareInfoView(this);
            Map<String, Object> map = new HashMap<>();
            map.put("type", 3);
            map.put("id", id);
            mainPresenter.getShareMessage(map);
        } else {
            AppUtils.share(getActivity(), shareInfo);
        }
    }


    /**
     * Collapses the description back to 50 dp and brings back the "show more" overlay.
     */
    private void pickUpDes() {
        clShowMore.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = svDes.getLayoutParams();
        layoutParams.height = ViewUtil.dip2px(getContext(), 50);
        ivPickUp.setVisibility(View.GONE);
        svDes.setLayoutParams(layoutParams);
    }

    /**
     * A single timer serves every refresh throttle and is cancelled in onDestroy.
     */
    Timer timer = new Timer();

    /**
     * Allows at most one refresh per 3000 ms. A second tap inside that window only shows a toast
     * asking the user to try again later.
     */
    private void refreshList() {
        if (canRefresh) {
            doRefresh();
            canRefresh = false;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer's own thread, not the UI thread, and only resets the
                    // flag.
                    this.cancel();
                    canRefresh = true;
                }
            }, 3000);
        } else {
            ActivityUtil.toast(getContext(), "您的操作太频繁了，请稍后再试！");
        }
    }

    private void doRefresh() {
        // The inner hall only exists once its tab has been shown
        InnerHallFragment innerHall = (InnerHallFragment) fragmentMap.get("key1");
        if (innerHall != null) {
            innerHall.refreshList();
        }
    }

    private void changeShowTopDes() {
        // The button row is shown only on tab 0 while the header is collapsed; the refresh icon is
        // shown only on tab 0.
        clDes.setVisibility(isShowTopDes ? View.VISIBLE : View.GONE);
        if (type == 0) {
            clBtn.setVisibility(isShowTopDes ? View.GONE : View.VISIBLE);
        } else {
            clBtn.setVisibility(View.GONE);
        }
        ivSwitch.setImageResource(isShowTopDes ? R.drawable.icon_up : R.drawable.icon_down);
        ivRefresh.setVisibility(type == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void hideTopDes() {
        // Only clears the flag; the views change when changeShowTopDes runs next.
        isShowTopDes = false;
    }

    @Override
    public boolean onBackPressed() {
        // Returns false for every back press, so this fragment never consumes one.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer thread and drops any pending flag reset.
        timer.cancel();
    }

    private void setSubChainDetail(Subchain subChainInfo) {
        isShowTransferHall = subChainInfo.getIsTransferHall();
        String introduction = subChainInfo.getIntroduction();
        // The introduction is rendered as HTML; a null introduction shows empty text.
        tvDes.setText(introduction == null ? "" : Html.fromHtml(introduction));
        // The background value is a path relative to ArtConfig.IMAGE_PATH.
        Picasso.with(getContext()).load(ArtConfig.IMAGE_PATH + subChainInfo.getBackground()).into(ivImg);
        tvName.setText(subChainInfo.getName());
    }


    @Override
    public void onGetShareInfo(ShareMessageModel shareMessageModel) {//分享回调
        // Any result other than 1 is ignored. shareInfo stays null, so the next share tap requests
        // the data again.
        if (shareMessageModel.result == 1) {
            shareInfo = shareMessageModel.obj.data;
            AppUtils.share(getActivity(), shareInfo);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hall;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the buy and sell activities, so returning from either
        // refreshes the inner hall whatever the resultCode.
        switch (requestCode) {
            case 1:
                doRefresh();
                break;
        }
    }

    @Override
    public void onGetIntegralAndBalance(IntegralBalanceModel modelBack, int flag, int position) {
        // On failure the server message is shown and no activity is opened.
        if (modelBack.result != 1) {
            ActivityUtil.toast(getContext(), modelBack.message);
        } else {
            Class target;
            // Flag 1 comes from the sell button and opens the sell activity; every other flag
            // opens the buy activity.
            if (flag == 1) {
                target = HMIntegralSellNeedActivity.class;
                AppUtils.onEvent("TransferRelease");
            } else {
                AppUtils.onEvent("LookingFor_Click");
                target = HMIntegralBuyNeedActivity.class;
            }
            Intent intent = new Intent(getContext(), target);
            intent.putExtra("issuerId", this.id);
            startActivityForResult(intent, 1);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes the inner hall each time this fragment becomes visible again; doRefresh does
        // nothing if that tab was never opened.
        if (!hidden) {
            doRefresh();
        }
    }
}
