/*
 * Presenter between the integral-hall screens and the shared TransactionController. Each request
 * method wraps one controller call in a Callable given to requestAPI. The Callable's sendRequest
 * hands requestAPI's subscriber to the controller, and its onResponse forwards the parsed model to
 * the view field of that kind. Values the view needs back, such as a list type, trade type or row
 * position, are captured when the request starts. They are not read from the response. A view
 * field that is still null makes its response be dropped silently.
 */
package art.com.hmpm.part.integralShop;

import android.content.Context;

import art.com.hmpm.part.integralShop.iview.IExchangeArtDetailView;
import art.com.hmpm.part.integralShop.iview.IExchangeArtListView;
import art.com.hmpm.part.integralShop.iview.IGetApplyRecordView;
import art.com.hmpm.part.integralShop.iview.IGetTradeVolumeView;
import art.com.hmpm.part.integralShop.iview.IGetTransactionRecordView;
import art.com.hmpm.part.integralShop.iview.IReleaseDemandView;
import art.com.hmpm.part.integralShop.iview.IRevokeApplyView;
import art.com.hmpm.part.integralShop.iview.ITradeView;
import art.com.hmpm.part.integralShop.iview.ITransactionListView;
import art.com.hmpm.part.integralShop.model.ApplyRecordModel;
import art.com.hmpm.part.integralShop.model.ExchangeArtDetailModel;
import art.com.hmpm.part.integralShop.model.ExchangeArtListModel;
import art.com.hmpm.part.integralShop.model.ReleaseDemandModel;
import art.com.hmpm.part.integralShop.model.RequestTradeModel;
import art.com.hmpm.part.integralShop.model.RevokeApplyModel;
import art.com.hmpm.part.integralShop.model.TradeVolumeModel;
import art.com.hmpm.part.integralShop.model.TransactionListModel;
import art.com.hmpm.part.integralShop.model.TransactionRecordModel;
import art.com.hmpm.utils.http.base.BasePresenter;

import java.util.Map;

import rx.Subscriber;

/**
 * Connects the integral hall views to TransactionController. Each view is attached by a regist
 * method, which replaces the earlier view of that type; a view is read when its response arrives.
 */
public class TransactionPresenter extends BasePresenter {

    /**
     * Every presenter instance gets the same controller singleton.
     */
    private TransactionController ctrl;
    /**
     * Each view field is null until its regist method sets it. Responses that arrive while it is
     * null are ignored.
     */
    private ITransactionListView listView;
    private ITradeView tradeView;
    private IGetTradeVolumeView volumeView;
    private IGetApplyRecordView applyRecordView;
    private IRevokeApplyView revokeView;
    private IExchangeArtListView exchangeListView;
    private IReleaseDemandView releaseView;
    private IGetTransactionRecordView recordView;
    private IExchangeArtDetailView exchangeDetailView;

    public TransactionPresenter(Context context) {
        // The context goes to BasePresenter; this class does not use it afterwards.
        super(context);
        ctrl = TransactionController.getInstance();
    }

    /**
     * Empty override; this presenter registers no events.
     */
    @Override
    public void registEvent() {
    }

    @Override
    public void unregistEvent() {
    }

    /**
     * The "type" of the map (0 or 1) is handed back with the response, as both lists share this
     * presenter.
     */
    public void getTransactionList(final Map<String, Object> params) {
        // Read once, before the request is sent. A missing "type" fails on unboxing, and a
        // non-Integer value fails on the cast. Either way the failure happens here, before
        // anything is sent.
        final int type = (Integer) params.get("type");
        requestAPI(new Callable<TransactionListModel>() {
            @Override
            public void sendRequest(Subscriber<? super TransactionListModel> s) {
                ctrl.getTransactionList(params, s);
            }

            @Override
            public void onResponse(TransactionListModel r) {
                // type comes from the closure, not the response. Two requests of types 0 and 1 in
                // flight therefore still reach the right list.
                if (listView != null) listView.onGetTransactionList(r, type);
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * The "tradeType" of the map (0 buy, 1 transfer) is handed back with the response.
     */
    public void requestTrade(final Map<String, Object> params) {
        // Same capture as in getTransactionList, for the "tradeType" key.
        final int type = (Integer) params.get("tradeType");
        requestAPI(new Callable<RequestTradeModel>() {
            @Override
            public void sendRequest(Subscriber<? super RequestTradeModel> s) {
                ctrl.requestTrade(params, s);
            }

            @Override
            public void onResponse(RequestTradeModel r) {
                if (tradeView != null) tradeView.onRequestTradeResult(r, type);
            }

            @Override
            public void onStart() {
            }
        });
    }

    public void getTradeVolume(final String issuerId) {
        requestAPI(new Callable<TradeVolumeModel>() {
            @Override
            public void sendRequest(Subscriber<? super TradeVolumeModel> s) {
                ctrl.getTradeVolume(issuerId, s);
            }

            @Override
            public void onResponse(TradeVolumeModel r) {
                // Forwards the model untouched; the view must check its result itself.
                if (volumeView != null) volumeView.onGetTradeVolume(r);
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * The map is read while the request is built, so the caller may change it afterwards.
     */
    public void getApplyRecord(final Map<String, Object> params) {
        requestAPI(new Callable<ApplyRecordModel>() {
            @Override
            public void sendRequest(Subscriber<? super ApplyRecordModel> s) {
                ctrl.getApplyRecord(params, s);
            }

            @Override
            public void onResponse(ApplyRecordModel r) {
                if (applyRecordView != null) applyRecordView.onGetApplyRecord(r);
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * position is never sent to the server. It only travels back to the revoke view so the caller
     * knows which row was revoked.
     */
    public void revokeApply(final Long applyId, final int position, final String issuerId) {
        requestAPI(new Callable<RevokeApplyModel>() {
            @Override
            public void sendRequest(Subscriber<? super RevokeApplyModel> s) {
                ctrl.revokeApply(applyId, issuerId, s);
            }

            @Override
            public void onResponse(RevokeApplyModel r) {
                // The model and the captured position are handed over together, whatever the
                // model's result.
                if (revokeView != null) revokeView.onRevokeResult(r, position);
            }

            @Override
            public void onStart() {
            }
        });
    }

    public void getExchangeArtList(final Map<String, Object> params) {
        requestAPI(new Callable<ExchangeArtListModel>() {
            @Override
            public void sendRequest(Subscriber<? super ExchangeArtListModel> s) {
                ctrl.getExchangeArtList(params, s);
            }

            @Override
            public void onResponse(ExchangeArtListModel r) {
                if (exchangeListView != null) exchangeListView.onGetExchangeArtList(r);
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * @param demandType 1 transfers integral, 2 buys it
     */
    public void releaseDemand(final String issuerId, final int demandType, final int integral, final String price) {
        // demandType and the price text are passed as given. This presenter does no checking of
        // them.
        requestAPI(new Callable<ReleaseDemandModel>() {
            @Override
            public void sendRequest(Subscriber<? super ReleaseDemandModel> s) {
                ctrl.releaseDemand(issuerId, demandType, integral, price, s);
            }

            @Override
            public void onResponse(ReleaseDemandModel r) {
                if (releaseView != null) releaseView.onReleaseDemand(r);
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * page is captured per call, so overlapping load-more requests each carry their own page
     * number.
     */
    public void getTransactionRecord(final String id, final int page) {
        requestAPI(new Callable<TransactionRecordModel>() {
            @Override
            public void sendRequest(Subscriber<? super TransactionRecordModel> s) {
                ctrl.getTransactionRecord(id, page, s);
            }

            @Override
            public void onResponse(TransactionRecordModel r) {
                if (recordView != null) recordView.onGetTransactionRecord(r);
            }

            @Override
            public void onStart() {
            }
        });
    }

    public void getExchangeArtDetail(final Long id) {
        requestAPI(new Callable<ExchangeArtDetailModel>() {
            @Override
            public void sendRequest(Subscriber<? super ExchangeArtDetailModel> s) {
                ctrl.getExchangeArtDetail(id, s);
            }

            @Override
            public void onResponse(ExchangeArtDetailModel r) {
                // The detail screen registers this view before calling getExchangeArtDetail, so
                // the response finds it set.
                if (exchangeDetailView != null) exchangeDetailView.onGetExchangeArtDetail(r);
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Each regist method replaces the previous view rather than adding to it. Passing null
     * detaches the view, and later responses of that kind are dropped.
     */
    public void registTransactionListView(ITransactionListView view) {
        listView = view;
    }

    public void registTradeView(ITradeView view) {
        tradeView = view;
    }

    public void registGetTradeVolumeView(IGetTradeVolumeView view) {
        volumeView = view;
    }

    public void registGetApplyRecordView(IGetApplyRecordView view) {
        applyRecordView = view;
    }

    public void registRevokeApplyView(IRevokeApplyView view) {
        revokeView = view;
    }

    public void registExchangeArtListView(IExchangeArtListView view) {
        exchangeListView = view;
    }

    public void registReleaseDemandView(IReleaseDemandView view) {
        releaseView = view;
    }

    public void registGetTransactionRecordView(IGetTransactionRecordView view) {
        recordView = view;
    }

    public void registExchangeArtDetailView(IExchangeArtDetailView view) {
        exchangeDetailView = view;
    }
}
