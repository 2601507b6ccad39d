/*
 * A lazily created singleton that sends each main-screen request as an asynchronous POST through
 * NewHttpUtils. Every method builds the model's Input from its arguments, names the class to parse
 * the reply into, and hands the parsed model to the caller's Subscriber through onNext. Each
 * onFailure handler is empty, so a failed request produces no call on the subscriber. No method
 * calls onCompleted or onError, so subscribers react only to onNext. No state is shared between
 * requests beyond the single instance.
 */
package art.com.hmpm.part.main;

import art.com.hmpm.part.integralShop.model.IntegralListNewModel;
import art.com.hmpm.part.integralShop.model.SubchainModel;
import art.com.hmpm.part.main.model.BannerListModel;
import art.com.hmpm.part.main.model.ClassifyModel;
import art.com.hmpm.part.main.model.JFBannerListModel;
import art.com.hmpm.part.main.model.MyConcernModel;
import art.com.hmpm.part.main.model.NoticeListModel;
import art.com.hmpm.part.main.model.PublicKeyModel;
import art.com.hmpm.part.main.model.RuleModel;
import art.com.hmpm.part.main.model.ShareMessageModel;
import art.com.hmpm.part.main.model.SubchainListModel;
import art.com.hmpm.part.user.model.IntegralListModel;
import art.com.hmpm.utils.http.ErrorCode;
import art.com.hmpm.utils.http.NewHttpUtils;
import art.com.hmpm.utils.http.base.BaseController;

import java.util.Map;

import rx.Subscriber;

public class MainController extends BaseController {

    /**
     * Set once by getInstance and then reused for every call.
     */
    private static MainController mInstance = null;

    /**
     * Checks once without the lock and again inside it, so the synchronized block is entered only
     * while the instance is still null.
     */
    public static MainController getInstance() {
        if (mInstance == null) {
            synchronized (MainController.class) {
                if (mInstance == null) {
                    mInstance = new MainController();
                }
            }
        }
        return mInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain the controller.
     */
    private MainController() {

    }

    /**
     * The page and type go into SubchainListModel.Input; IssuerListFragment calls this through its
     * presenter with its pre-incremented page counter and its type argument.
     */
    public void getSubchainList(int page, Integer type, final Subscriber<? super SubchainListModel> subscriber) {
        NewHttpUtils.requestPostAsync(SubchainListModel.Input.buildInput(page, type), SubchainListModel.class, new
                NewHttpUtils.HttpResponseHandler<SubchainListModel>() {
                    @Override
                    public void onSuccess(SubchainListModel data) {
                        // Forwards the parsed model unchanged; the receiver checks its result
                        // field itself.
                        subscriber.onNext(data);
                    }

                    @Override
                    public void onFailure(ErrorCode errorCode) {

                    }
                });

    }


    /**
     * Only the page number is sent; the reply is parsed as IntegralListNewModel.
     */
    public void getIntegralList(int page, final Subscriber<? super IntegralListNewModel> subscriber) {
        NewHttpUtils.requestPostAsync(IntegralListNewModel.Input.buildInput(page), IntegralListNewModel.class, new NewHttpUtils.HttpResponseHandler<IntegralListNewModel>() {
            @Override
            public void onSuccess(IntegralListNewModel data) {
                subscriber.onNext(data);
            }

            @Override
            public void onFailure(ErrorCode errorCode) {

            }
        });

    }

    /**
     * Takes no arguments, so every call sends the same input built by BannerListModel.Input.
     */
    public void getBannerList(final Subscriber<? super BannerListModel> subscriber) {
        NewHttpUtils.requestPostAsync(BannerListModel.Input.buildInput(), BannerListModel.class, new NewHttpUtils.HttpResponseHandler<BannerListModel>() {
            @Override
            public void onSuccess(BannerListModel data) {
                subscriber.onNext(data);
            }

            @Override
            public void onFailure(ErrorCode errorCode) {

            }
        });
    }


    /**
     * Sends the same input that getBannerList builds. Only the class the response is parsed into
     * differs.
     */
    public void getJFBannerList(final Subscriber<? super JFBannerListModel> subscriber) {
        NewHttpUtils.requestPostAsync(BannerListModel.Input.buildInput(), JFBannerListModel.class, new NewHttpUtils.HttpResponseHandler<JFBannerListModel>() {
            @Override
            public void onSuccess(JFBannerListModel data) {
                subscriber.onNext(data);
            }

            @Override
            public void onFailure(ErrorCode errorCode) {

            }

        });
    }


    /**
     * The params map is passed to ShareMessageModel.Input as given; MainFragment sends a map with
     * "type" set to 1.
     */
    public void getShareMessage(final Subscriber<? super ShareMessageModel> subscriber, Map<String, Object> params) {
        NewHttpUtils.requestPostAsync(ShareMessageModel.Input.buildInput(params), ShareMessageModel.class, new NewHttpUtils.HttpResponseHandler<ShareMessageModel>() {
            @Override
            public void onSuccess(ShareMessageModel data) {
                subscriber.onNext(data);
            }

            @Override
            public void onFailure(ErrorCode errorCode) {

            }

        });
    }

    /**
     * Builds its input with no arguments and parses the reply as ClassifyModel.
     */
    public void getClassifyList(final Subscriber<? super ClassifyModel> subscriber) {
        NewHttpUtils.requestPostAsync(ClassifyModel.Input.buildInput(), ClassifyModel.class, new NewHttpUtils.HttpResponseHandler<ClassifyModel>() {
            @Override
            public void onSuccess(ClassifyModel data) {
                subscriber.onNext(data);
            }

            @Override
            public void onFailure(ErrorCode errorCode) {

            }
        });
    }

    /**
     * Both type and customerId go into RuleModel.Input, in that order.
     */
    public void getRule(int type, int customerId, final Subscriber<? super RuleModel> subscriber) {
        NewHttpUtils.requestPostAsync(RuleModel.Input.buildInput(type, customerId), RuleModel.class,
                new NewHttpUtils.HttpResponseHandler<RuleModel>() {
                    @Override
                    public void onSuccess(RuleModel data) {
                        subscriber.onNext(data);
                    }

                    @Override
                    public void onFailure(ErrorCode errorCode) {

                    }
                });
    }


    /**
     * The subscriber is a raw type, so the compiler does not check that it accepts the
     * IntegralListModel passed to onNext.
     */
    public void getMyIntegralList(Map<String, Object> params, final Subscriber subscriber) {
        NewHttpUtils.requestPostAsync(IntegralListModel.Input.buildInput(params), IntegralListModel.class, new NewHttpUtils.HttpResponseHandler<IntegralListModel>() {
            @Override
            public void onSuccess(IntegralListModel data) {
                subscriber.onNext(data);
            }

            @Override
            public void onFailure(ErrorCode errorCode) {

            }
        });
    }

    /**
     * Also takes a raw Subscriber, so onNext receives a SubchainModel with no compile-time type
     * check; only the subchain id is sent.
     */
    public void getSubchainDetail(String subchainId, final Subscriber subscriber) {
        NewHttpUtils.requestPostAsync(SubchainModel.Input.buildInput(subchainId), SubchainModel.class,
                new NewHttpUtils.HttpResponseHandler<SubchainModel>() {
                    @Override
                    public void onSuccess(SubchainModel data) {
                        subscriber.onNext(data);
                    }

                    @Override
                    public void onFailure(ErrorCode errorCode) {

                    }
                });
    }


    /**
     * Requests the public key with an input built without arguments and parses the reply as
     * PublicKeyModel.
     */
    public void getPublicKey(final Subscriber<? super PublicKeyModel> subscriber) {
        NewHttpUtils.requestPostAsync(PublicKeyModel.Input.buildInput(), PublicKeyModel.class,
                new NewHttpUtils.HttpResponseHandler<PublicKeyModel>() {
                    @Override
                    public void onSuccess(PublicKeyModel data) {
                        subscriber.onNext(data);
                    }

                    @Override
                    public void onFailure(ErrorCode errorCode) {

                    }

                });
    }

    /**
     * The params map is passed through as given; MainFragment sends an empty HashMap.
     */
    public void getNoticeList(Map<String, Object> params, final Subscriber<? super NoticeListModel> subscriber) {
        NewHttpUtils.requestPostAsync(NoticeListModel.Input.buildInput(params), NoticeListModel.class, new NewHttpUtils.HttpResponseHandler<NoticeListModel>() {
            @Override
            public void onSuccess(NoticeListModel data) {
                subscriber.onNext(data);
            }

            @Override
            public void onFailure(ErrorCode errorCode) {

            }
        });
    }

    /**
     * Requests the concern list with no arguments and parses the reply as MyConcernModel.
     */
    public void getMyConcern(final Subscriber<? super MyConcernModel> subscriber) {
        NewHttpUtils.requestPostAsync(MyConcernModel.Input.buildInput(), MyConcernModel.class, new NewHttpUtils.HttpResponseHandler<MyConcernModel>() {
            @Override
            public void onSuccess(MyConcernModel data) {
                subscriber.onNext(data);
            }

            @Override
            public void onFailure(ErrorCode errorCode) {
            }
        });
    }

}
