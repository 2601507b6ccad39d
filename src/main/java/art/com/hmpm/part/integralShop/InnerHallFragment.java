/*
 * Shows one issuer's two paged transaction lists (type 0 on the left, type 1 on the right), a
 * trade-volume summary, and a bottom popup for buying from a left row or transferring to a right
 * row. initData registers this fragment as the callback view on TransactionPresenter and
 * UserPresenter, then asks for the volume and the first page of each list; responses come back
 * through the on... callbacks. Tapping a row fetches the user's integral and balance, and that
 * response opens the popup. A confirmed trade goes out through requestTrade. Its result dismisses
 * the popup and reloads both lists and the volume.
 */
package art.com.hmpm.part.integralShop;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import art.com.hmpm.ArtApplication;
import art.com.hmpm.R;
import art.com.hmpm.base.BaseFragment;
import art.com.hmpm.part.integralShop.adapter.TransactionListAdapter;
import art.com.hmpm.part.integralShop.iview.IGetTradeVolumeView;
import art.com.hmpm.part.integralShop.iview.ITradeView;
import art.com.hmpm.part.integralShop.iview.ITransactionListView;
import art.com.hmpm.part.integralShop.model.IntegralBalance;
import art.com.hmpm.part.integralShop.model.IntegralBalanceModel;
import art.com.hmpm.part.integralShop.model.RequestTradeModel;
import art.com.hmpm.part.integralShop.model.TradeVolumeModel;
import art.com.hmpm.part.integralShop.model.Transaction;
import art.com.hmpm.part.integralShop.model.TransactionListModel;
import art.com.hmpm.part.main.MainPresenter;
import art.com.hmpm.part.user.UserPresenter;
import art.com.hmpm.part.user.iview.IIntegralAndBalanceView;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.view.NumberPicker;
import art.com.hmpm.web.WebUtils;

import com.ken.androidkit.util.ViewUtil;
import com.ken.androidkit.util.ui.ActivityUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InnerHallFragment extends BaseFragment implements ITransactionListView, TransactionListAdapter.OnItemClickListener, IIntegralAndBalanceView, PopupWindow.OnDismissListener, View.OnClickListener, ITradeView, IGetTradeVolumeView {

    private MainPresenter mainPresenter;
    private TransactionPresenter presenter;
    private String issuerId;
    private RecyclerView rvl, rvr;
    private RefreshLayout rll, rlr;
    private TextView tvTotalTra;
    /**
     * Last page number requested for each side; the request methods pre-increment it, so the first
     * request asks for page 1, and refreshList sets both back to 0.
     */
    private int currentPL = 0;
    private int currentPR = 0;
    private UserPresenter userPresenter;
    /**
     * Each list field is the very list object handed to its adapter, so it must be changed in
     * place (clear/addAll) and never reassigned once the adapter exists.
     */
    private TransactionListAdapter adapterr, adapterl;
    private List<Transaction> mDataR, mDataL;
    private PopupWindow window;
    /**
     * False while a trade request is outstanding, so a second tap on the popup's confirm button
     * sends nothing; reset by the trade result and by popup dismissal.
     */
    private boolean traAble = true;

    @Override
    protected void initView() {
        rvl = findViewById(R.id.rvl);
        rvr = findViewById(R.id.rvr);
        rll = findViewById(R.id.refreshLayout_l);
        rlr = findViewById(R.id.refreshLayout_r);
        tvTotalTra = findViewById(R.id.total_tra);
    }

    @Override
    protected void initData() {
        mainPresenter = new MainPresenter(getActivity());
        presenter = new TransactionPresenter(getContext());
        Bundle bundle = getArguments();
        // Requires arguments carrying the issuer id as a String under "id"; every list, volume and
        // trade request uses it.
        issuerId = (String) bundle.get("id");

        presenter.registTransactionListView(this);

        userPresenter = new UserPresenter(getActivity());
        userPresenter.registIntegralAndBalanceView(this);
        presenter.registTradeView(this);
        presenter.registGetTradeVolumeView(this);
        // Volume and both lists are requested back to back; their callbacks can arrive in any
        // order because each one updates only its own views.
        presenter.getTradeVolume(issuerId);
        getLList();
        getRList();
    }

    @Override
    protected void initEvent() {
        // Load-more starts off on both sides; the listeners below, if triggered, fetch the next
        // page of their own side.
        rll.setEnableLoadmore(false);
        rlr.setEnableLoadmore(false);
        rll.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getLList();
            }
        });

        rlr.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getRList();
            }
        });
    }

    private void getLList() {
        requestLList();
    }

    private void getRList() {
        requestRList();
    }

    @Override
    public void onGetTransactionList(TransactionListModel model, int type) {
        // result 1 marks success; the type echoed back by the presenter picks which side and which
        // refresh layout to update.
        if (model.result == 1) {
            RefreshLayout rl;
            if (type == 0) {
                rl = rll;
                setLeftList(model.list);
            } else {
                rl = rlr;
                setRightList(model.list);
            }
            // While the current page is below the total page count, the footer can load more;
            // otherwise it is marked as having no more data.
            if (model.currPage < model.totalPage) {
                rl.finishLoadmore();
            } else {
                rl.finishLoadmoreWithNoMoreData();
            }
        } else
            ActivityUtil.toast(getContext(), model.message);
    }

    private void setLeftList(List<Transaction> mDataL) {
        // The first response builds the adapter around the received list. Later responses copy
        // into that same list, so the rows shown are replaced by the newest page rather than added
        // to.
        if (adapterl == null) {
            this.mDataL = mDataL;
            adapterl = new TransactionListAdapter(0, mDataL, getContext());
            rvl.setLayoutManager((new LinearLayoutManager(getContext())));
            rvl.setAdapter(adapterl);
            adapterl.setOnItemClickListener(this);
        } else {
            this.mDataL.clear();
            this.mDataL.addAll(mDataL);
            adapterl.notifyDataSetChanged();
        }
    }

    private void setRightList(List<Transaction> mDataR) {
        if (adapterr == null) {
            this.mDataR = mDataR;
            adapterr = new TransactionListAdapter(1, mDataR, getContext());
            rvr.setLayoutManager((new LinearLayoutManager(getContext())));
            rvr.setAdapter(adapterr);
            adapterr.setOnItemClickListener(this);
        } else {
            this.mDataR.clear();
            this.mDataR.addAll(mDataR);
            adapterr.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(int type, int position) {
        // type and position are passed through unchanged so that onGetIntegralAndBalance knows
        // which list and row to open the popup for.
        userPresenter.getIntegralAndBalance(issuerId, type, position);
    }

    @Override
    public void onGetIntegralAndBalance(IntegralBalanceModel model, int type, int position) {
        if (model.result == 1)
            popWindow(type, position, model.data);
        else
            ActivityUtil.toast(getContext(), model.message);
    }

    /**
     * Heights are in dp (300 for buy, 240 for sell) and converted with dip2px; the width is the
     * full screen width. The popup is anchored to the bottom of view p before its fields are
     * filled, and the activity window is dimmed to 0.3 alpha until onDismiss restores it.
     */
    private void popWindow(int type, int position, IntegralBalance data) {

        View contentView;
        int height;
        if (type == 0) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_pop_transaction_buy, null, false);
            height = 300;
        } else {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_pop_transaction_sell, null, false);
            height = 240;
        }
        int width = ViewUtil.getWIDTH_PIXELS(getContext());
        window = new PopupWindow(contentView, width, ViewUtil.dip2px(getContext(), height), false);
        // Focusable together with INPUT_METHOD_NEEDED lets the picker's field receive the soft
        // keyboard, and ADJUST_RESIZE lets the window resize for it.
        window.setFocusable(true);
        window.setFocusable(true);
        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setOutsideTouchable(false);
        window.setTouchable(true);
        window.setAnimationStyle(R.style.pop_animation);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.showAtLocation((View) findViewById(R.id.p), Gravity.BOTTOM, 0, 0);
        if (type == 0)
            initBuyWindow(contentView, position, data);
        else
            initSellWindow(contentView, position, data);
        AppUtils.setWindowAlpha(getActivity(), 0.3f);
        window.setOnDismissListener(this);
    }

    private void initSellWindow(View contentView, int position, IntegralBalance ib) {
        // The sell form reads the row from the right list, so position must index mDataR as it was
        // when the row was tapped.
        Transaction data = mDataR.get(position);
        setTextInfo(contentView, R.id.num_mine, "您当前可转让数量" + ib.getIntegral());
        setTextInfo(contentView, R.id.tv_price, "￥" + data.getPrice());
        // The fee proportion is shown as a percentage, e.g. 0.5 displays as "50.0%".
        setTextInfo(contentView, R.id.poundage, ib.getProportion() * 100 + "%");
        setTextInfo(contentView, R.id.num_max_s, "(可转让数量" + data.getIntegral() + ")");
        NumberPicker np = contentView.findViewById(R.id.np_s);
        // The picker is bounded by the row's available quantity, from 1 up to data.getIntegral().
        np.setMaxNum(data.getIntegral());
        np.setMinNum(1);
        np.setCurrentNum(1);

        View.OnClickListener sell = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user's own integral is checked first, e.g. holding 5 with 8 picked shows the
                // shortage toast and sends nothing.
                if (ib.getIntegral() < np.getCurrentNum()) {
                    ActivityUtil.toast(ArtApplication.getAppContext(), "您可转让的积分不足");
                    return;
                }
                if (np.getCurrentNum() != 0) {
                    goSell(data.getId(), np.getCurrentNum(), data.getPrice());
                    HashMap map = new HashMap();
                    map.put("TransferCount", position);
                    AppUtils.onEvent("TransferGear_Click", map);
                } else
                    ActivityUtil.toast(ArtApplication.getAppContext(), "积分数量请输入为大于0的整数");
            }
        };
        contentView.findViewById(R.id.sell).setOnClickListener(sell);
    }

    /**
     * True when the cost exceeds the balance, i.e. the user cannot afford it: 3 × 2.5 = 7.5 > 5.0
     * gives true.
     */
    private boolean checkBalance(int count, Double price, Double balance) {
        return count * price > balance;
    }

    private void initBuyWindow(View contentView, int position, IntegralBalance ib) {
        // The buy form reads its row from the left list, sets its bounds, and wires the recharge
        // button to this fragment's onClick.
        Transaction data = mDataL.get(position);
        setTextInfo(contentView, R.id.tv_price, "￥" + data.getPrice());
        setTextInfo(contentView, R.id.balance, "当前可用余额为" + ib.getPrice());
        setTextInfo(contentView, R.id.total_num, "￥" + data.getPrice());
        setTextInfo(contentView, R.id.poundage, ib.getProportion() * 100 + "%");
        setTextInfo(contentView, R.id.num_max, "(可购买数量" + data.getIntegral() + ")");
        contentView.findViewById(R.id.pay_btn).setOnClickListener(this);
        NumberPicker np = contentView.findViewById(R.id.np_b);

        np.setMaxNum(data.getIntegral());
        np.setMinNum(1);

        View.OnClickListener buy = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (np.getCurrentNum() != 0) {
                    goBuy(data.getId(), np.getCurrentNum(), data.getPrice());
                    HashMap map = new HashMap();
                    map.put("BuyGear", position);
                    AppUtils.onEvent("BuyGear_Click", map);
                } else
                    ActivityUtil.toast(ArtApplication.getAppContext(), "积分数量请输入为大于0的整数");
            }
        };
        // Each picker change re-checks affordability. When the user cannot afford the total, the
        // warning and recharge button show, and the buy text turns grey with no click listener.
        // Otherwise the warnings hide, and the text turns red and submits.
        np.setOnChangeListener(new NumberPicker.OnChangeListener() {
            @Override
            public void onValueChange(int value) {
                boolean check = checkBalance(value, Double.parseDouble(data.getPrice()), Double.parseDouble(ib.getPrice()));
                changeShowRecharge(contentView, R.id.icon_warning, check);
                changeShowRecharge(contentView, R.id.mes_warning, check);
                changeShowRecharge(contentView, R.id.pay_btn, check);
                BigDecimal num = new BigDecimal(String.valueOf(value));
                BigDecimal price = new BigDecimal(data.getPrice());
                // BigDecimal(double) takes the exact binary value of 1 + proportion, so the
                // product can carry long fractions before truncation.
                BigDecimal withFee = new BigDecimal(ib.getProportion() + 1);
                // total including the fee, truncated to two decimals
                double cents = Double.valueOf(Double.valueOf(num.multiply(price).multiply(withFee).doubleValue()) * 100).intValue();
                // Example: 1 unit at "1.11" with proportion 0.5 gives 1.665, times 100 is about
                // 166.5, intValue cuts it to 166, and the label shows 1.66.
                Double totalNum = cents/ 100;
                setTextInfo(contentView, R.id.total_num, "￥" + totalNum);
                contentView.findViewById(R.id.buy).setOnClickListener(check ? null : buy);
                ((TextView) contentView.findViewById(R.id.buy)).setTextColor(Color.parseColor(check ? "#999999" : "#e60012"));
            }
        });
        // The first value is set after the change listener is attached, so the listener is already
        // in place when the picker starts at 1.
        np.setCurrentNum(1);

    }

    /**
     * Clears traAble before sending, so until a result or dismissal arrives, later calls to goBuy
     * or goSell return at once.
     */
    private void goBuy(Long id, int num, String price) {
        if (!traAble)
            return;
        traAble = false;
        requestBuy(id, num, price);
    }

    private void goSell(Long id, int num, String price) {
        if (!traAble)
            return;
        traAble = false;
        requestSell(id, num, price);
    }


    /**
     * INVISIBLE rather than GONE keeps the hidden views' space, so the popup layout does not shift
     * as the warnings toggle.
     */
    private void changeShowRecharge(View contentView, int id, boolean show) {
        contentView.findViewById(id).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void setTextInfo(View contentView, int id, String text) {
        ((TextView) contentView.findViewById(id)).setText(text);
    }

    @Override
    public void onDismiss() {
        // Dismissal by any route, including the dismiss in onRequestTradeResult, re-allows trading
        // and restores the window alpha set in popWindow.
        traAble = true;
        AppUtils.setWindowAlpha(getActivity(), 1f);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_inner_hall;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Resets both page counters to 0, so the next requests ask for page 1. It empties the shown
     * rows and clears the no-more-data state. The null checks cover a call made before any list
     * has arrived; each list and its adapter are set together.
     */
    public void refreshList() {
        currentPL = currentPR = 0;
        if (mDataR != null) {
            mDataR.clear();
            adapterr.notifyDataSetChanged();
        }
        if (mDataL != null) {
            mDataL.clear();
            adapterl.notifyDataSetChanged();
        }
        if (rll != null)
            rll.resetNoMoreData();
        if (rlr != null)
            rlr.resetNoMoreData();
        getRList();
        getLList();
        presenter.getTradeVolume(issuerId);
    }

    @Override
    public void onClick(View v) {
        // Only the buy popup's recharge button is routed here; it opens the recharge web page.
        if (v.getId() == R.id.pay_btn)
            WebUtils.toEntranceAddV4(getContext(), 3, "http://auction.shop.example/member/HMRecharge.do?");
    }

    /**
     * The server request carries the picked count as integral, the issuer, tradeType 1 for a
     * transfer (requestBuy sends 0), and the row's price string unchanged.
     */
    private void requestSell(Long id, int num, String price) {
        Map<String, Object> map = new HashMap<>();
        map.put("integral", num);
        map.put("issuerId", issuerId);
        map.put("tradeType", 1);
        map.put("price", price);
        presenter.requestTrade(map);
    }


    private void requestBuy(Long id, int num, String price) {
        AppUtils.onEvent("BuyGear_Click");
        Map<String, Object> map = new HashMap<>();
        map.put("integral", num);
        map.put("issuerId", issuerId);
        map.put("tradeType", 0);
        map.put("price", price);
        presenter.requestTrade(map);
    }

    private void requestLList() {
        Map<String, Object> map = new HashMap<>();
        map.put("issuerId", issuerId);
        map.put("type", 0);
        // The page is pre-incremented before being sent, and the issuer id goes under both
        // issuerId and id; type 0 makes the response go to the left list.
        map.put("page", ++currentPL);
        map.put("id", issuerId);
        presenter.getTransactionList(map);
    }

    private void requestRList() {
        Map<String, Object> map = new HashMap<>();
        map.put("issuerId", issuerId);
        map.put("type", 1);
        map.put("page", ++currentPR);
        map.put("id", issuerId);
        presenter.getTransactionList(map);
    }


    @Override
    public void onRequestTradeResult(RequestTradeModel model, int type) {
        // On success the popup is dismissed, which also runs onDismiss, and the toast is picked by
        // the echoed type. On failure or success alike, the flag is reset and both lists and the
        // volume reload.
        if (model.result == 1) {
            if (window != null)
                window.dismiss();
            ActivityUtil.toast(getContext(), type == 0 ? "购买成功" : "转让成功");
        } else
            ActivityUtil.toast(getContext(), model.message);
        traAble = true;
        AppUtils.onEvent("TheDeal_Click");
        refreshList();
    }


    @Override
    public void onGetTradeVolume(TradeVolumeModel model) {
        // Writes three lines of issuer totals; a failed response leaves the previous text in
        // place.
        if (model.result == 1)
            tvTotalTra.setText("积分总数量：" + model.data.getIntegral() +
                    "\n今日交易量：" + model.data.getTradeNum() +
                    "\n今日成交额：￥" + model.data.getTradeVolume());

    }

}
