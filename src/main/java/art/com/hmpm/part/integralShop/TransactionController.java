/*
 * Singleton that turns each integral-hall call into a request input, posts it asynchronously
 * through NewHttpUtils, and hands the parsed model to the given rx Subscriber. Each public method
 * builds its model's Input from its arguments and goes through the one private post helper.
 * TransactionPresenter supplies the subscribers and does not talk to NewHttpUtils itself.
 */
package art.com.hmpm.part.integralShop;

import art.com.hmpm.part.integralShop.model.ApplyRecordModel;
import art.com.hmpm.part.integralShop.model.ExchangeArtDetailModel;
import art.com.hmpm.part.integralShop.model.ExchangeArtListModel;
import art.com.hmpm.part.integralShop.model.ReleaseDemandModel;
import art.com.hmpm.part.integralShop.model.RequestTradeModel;
import art.com.hmpm.part.integralShop.model.RevokeApplyModel;
import art.com.hmpm.part.integralShop.model.TradeVolumeModel;
import art.com.hmpm.part.integralShop.model.TransactionListModel;
import art.com.hmpm.part.integralShop.model.TransactionRecordModel;
import art.com.hmpm.utils.http.ErrorCode;
import art.com.hmpm.utils.http.NewHttpUtils;
import art.com.hmpm.utils.http.base.BaseController;
import art.com.hmpm.utils.http.base.BaseModel;
import art.com.hmpm.utils.http.base.IBaseInput;

import java.util.Map;

import rx.Subscriber;

/**
 * Issues the integral hall requests and passes each parsed model to the given subscriber. One
 * instance is shared by every TransactionPresenter.
 */
public class TransactionController extends BaseController {

    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static TransactionController mInstance;

    public static TransactionController getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each creating an instance.
        if (mInstance == null) {
            synchronized (TransactionController.class) {
                if (mInstance == null) {
                    mInstance = new TransactionController();
                }
            }
        }
        return mInstance;
    }

    /**
     * Private, so getInstance is the only way to get the controller.
     */
    private TransactionController() {
    }

    /**
     * Only a parsed response reaches the subscriber, through onNext; a failure calls nothing on it.
     */
    private <T extends BaseModel> void post(IBaseInput input, Class<T> cls, final Subscriber<? super T> subscriber) {
        NewHttpUtils.requestPostAsync(input, cls, new NewHttpUtils.HttpResponseHandler<T>() {
            @Override
            public void onSuccess(T t) {
                // Only onNext is called: neither onCompleted nor onError is ever invoked from
                // here, so a subscriber cannot learn that a request finished or failed.
                subscriber.onNext(t);
            }

            @Override
            public void onFailure(ErrorCode errorCode) {
            }
        });
    }

    public void getTransactionList(Map<String, Object> params, Subscriber<? super TransactionListModel> subscriber) {
        // The params map is passed on to the Input builder as it is; which keys it needs is
        // decided there.
        post(TransactionListModel.Input.buildInput(params), TransactionListModel.class, subscriber);
    }

    public void requestTrade(Map<String, Object> params, Subscriber<? super RequestTradeModel> subscriber) {
        post(RequestTradeModel.Input.buildInput(params), RequestTradeModel.class, subscriber);
    }

    public void getTradeVolume(String issuerId, Subscriber<? super TradeVolumeModel> subscriber) {
        post(TradeVolumeModel.Input.buildInput(issuerId), TradeVolumeModel.class, subscriber);
    }

    public void getApplyRecord(Map<String, Object> params, Subscriber<? super ApplyRecordModel> subscriber) {
        post(ApplyRecordModel.Input.buildInput(params), ApplyRecordModel.class, subscriber);
    }

    public void revokeApply(Long applyId, String issuerId, Subscriber<? super RevokeApplyModel> subscriber) {
        // The revoke call carries both the demand id and its issuer id.
        post(RevokeApplyModel.Input.buildInput(applyId, issuerId), RevokeApplyModel.class, subscriber);
    }

    public void getExchangeArtList(Map<String, Object> params, Subscriber<? super ExchangeArtListModel> subscriber) {
        post(ExchangeArtListModel.Input.buildInput(params), ExchangeArtListModel.class, subscriber);
    }

    public void releaseDemand(String issuerId, int demandType, int integral, String price,
        Subscriber<? super ReleaseDemandModel> subscriber) {
        // The price stays the text the user typed. The quantity is sent under the integral
        // parameter.
        post(ReleaseDemandModel.Input.buildInput(issuerId, demandType, integral, price), ReleaseDemandModel.class,
            subscriber);
    }

    public void getTransactionRecord(String id, int page, Subscriber<? super TransactionRecordModel> subscriber) {
        // page is passed through unchanged. TransactionRecordFragment counts pages from 1.
        post(TransactionRecordModel.Input.buildInput(id, page), TransactionRecordModel.class, subscriber);
    }

    public void getExchangeArtDetail(Long id, Subscriber<? super ExchangeArtDetailModel> subscriber) {
        post(ExchangeArtDetailModel.Input.buildInput(id), ExchangeArtDetailModel.class, subscriber);
    }
}
