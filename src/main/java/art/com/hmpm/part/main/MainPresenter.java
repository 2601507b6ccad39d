/*
 * Turns screen requests into MainController calls and routes each parsed response to the single
 * view registered for its type. Every get method wraps its call in a Callable handed to the
 * inherited requestAPI: sendRequest passes the subscriber to the controller, and onResponse
 * forwards the result to the matching view field if that field is non-null. The view fields are
 * read only when a response arrives, so a view registered after a request has started still
 * receives that response. getPublicKey has no view and stores its data through AppUtils instead.
 */
package art.com.hmpm.part.main;

import android.app.Activity;

import art.com.hmpm.part.integralShop.iview.IIntegralListView;
import art.com.hmpm.part.integralShop.iview.ISubChainDetailView;
import art.com.hmpm.part.integralShop.model.IntegralListNewModel;
import art.com.hmpm.part.integralShop.model.SubchainModel;
import art.com.hmpm.part.main.model.BannerListModel;
import art.com.hmpm.part.main.model.JFBannerListModel;
import art.com.hmpm.part.main.model.MyConcernModel;
import art.com.hmpm.part.main.model.NoticeListModel;
import art.com.hmpm.part.main.model.PublicKeyModel;
import art.com.hmpm.part.main.model.RuleModel;
import art.com.hmpm.part.main.model.ShareMessageModel;
import art.com.hmpm.part.main.model.SubchainListModel;
import art.com.hmpm.part.main.view.IBannerListView;
import art.com.hmpm.part.main.view.IGetMyIntegralListView;
import art.com.hmpm.part.main.view.IJFBannerListView;
import art.com.hmpm.part.main.view.INoticeListView;
import art.com.hmpm.part.main.view.IRuleView;
import art.com.hmpm.part.main.view.IShareInfoView;
import art.com.hmpm.part.main.view.ISubchainListView;
import art.com.hmpm.part.main.view.MyConcernView;
import art.com.hmpm.part.user.iview.IClassifyView;
import art.com.hmpm.part.user.model.IntegralListModel;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.utils.http.base.BasePresenter;

import java.util.Map;

import rx.Subscriber;

/**
 * Connects the home, subchain, integral and agreement views to MainController. Each regist method
 * replaces the earlier view of its type; a response with no view registered is dropped.
 */
public class MainPresenter extends BasePresenter {

    /**
     * Fetched once in the constructor. Every request below goes through it.
     */
    private MainController mMainController;
    /**
     * Each view field holds at most one view. Its regist method overwrites it, and passing null
     * stops delivery of that response type.
     */
    private IBannerListView mBannerListView;
    private IJFBannerListView mJFBannerListView;
    private IClassifyView mClassifyView;
    private INoticeListView mNoticeListView;
    private MyConcernView mMyConcernView;
    private IShareInfoView mShareInfoView;
    private ISubchainListView mSubchainListView;
    private IRuleView mRuleView;
    private IGetMyIntegralListView mGetMyIntegralListView;
    private IIntegralListView mIntegralListView;
    private ISubChainDetailView mSubChainDetailView;

    public MainPresenter(Activity activity) {
        super(activity);
        mMainController = MainController.getInstance();
    }

    /**
     * Empty, as is unregistEvent, so calling either has no effect.
     */
    @Override
    public void registEvent() {
    }

    @Override
    public void unregistEvent() {
    }

    /**
     * Only the latest view is kept. A second call replaces the first view, which then gets no more
     * banner responses.
     */
    public void registBannerListView(IBannerListView view) {
        this.mBannerListView = view;
    }

    /**
     * This view's callback is also named onGetBannerListView, but it takes a JFBannerListModel,
     * not a BannerListModel.
     */
    public void registJFBannerListView(IJFBannerListView view) {
        this.mJFBannerListView = view;
    }

    public void registIClassifyView(IClassifyView view) {
        this.mClassifyView = view;
    }

    public void registNoticeListView(INoticeListView view) {
        this.mNoticeListView = view;
    }

    public void registMyPlateView(MyConcernView view) {
        this.mMyConcernView = view;
    }

    public void registGetShareInfoView(IShareInfoView view) {
        this.mShareInfoView = view;
    }

    public void registSubchainListView(ISubchainListView view) {
        this.mSubchainListView = view;
    }

    public void registRuleView(IRuleView view) {
        this.mRuleView = view;
    }

    public void registGetMyIntegralListView(IGetMyIntegralListView view) {
        this.mGetMyIntegralListView = view;
    }

    public void registIIntegralListView(IIntegralListView view) {
        this.mIntegralListView = view;
    }

    public void registSubChainDetailView(ISubChainDetailView view) {
        this.mSubChainDetailView = view;
    }

    /**
     * No parameters are sent. The result goes to whichever banner view is registered when it
     * arrives.
     */
    public void getBannerList() {
        requestAPI(new Callable<BannerListModel>() {
            @Override
            public void sendRequest(Subscriber<? super BannerListModel> subscriber) {
                mMainController.getBannerList(subscriber);
            }

            @Override
            public void onResponse(BannerListModel response) {
                if (mBannerListView != null) {
                    mBannerListView.onGetBannerListView(response);
                }
            }

            // Nothing is done before the request is sent. The same holds for every onStart in this
            // class.
            @Override
            public void onStart() {
            }
        });
    }

    public void getJiFenBannerList() {
        requestAPI(new Callable<JFBannerListModel>() {
            @Override
            public void sendRequest(Subscriber<? super JFBannerListModel> subscriber) {
                mMainController.getJFBannerList(subscriber);
            }

            @Override
            public void onResponse(JFBannerListModel response) {
                if (mJFBannerListView != null) {
                    mJFBannerListView.onGetBannerListView(response);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * The map is handed to the controller unchanged. This presenter neither copies nor checks it.
     */
    public void getNoticeList(final Map<String, Object> params) {
        requestAPI(new Callable<NoticeListModel>() {
            @Override
            public void sendRequest(Subscriber<? super NoticeListModel> subscriber) {
                mMainController.getNoticeList(params, subscriber);
            }

            @Override
            public void onResponse(NoticeListModel response) {
                if (mNoticeListView != null) {
                    mNoticeListView.onGetNoticeList(response);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Takes no arguments. The controller alone decides what the request carries.
     */
    public void getMyConcern() {
        requestAPI(new Callable<MyConcernModel>() {
            @Override
            public void sendRequest(Subscriber<? super MyConcernModel> subscriber) {
                mMainController.getMyConcern(subscriber);
            }

            @Override
            public void onResponse(MyConcernModel response) {
                if (mMyConcernView != null) {
                    mMyConcernView.onGetMyConcernView(response);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Here the subscriber comes before params, the reverse of getNoticeList, so the controller's
     * signatures differ in order.
     */
    public void getShareMessage(final Map<String, Object> params) {
        requestAPI(new Callable<ShareMessageModel>() {
            @Override
            public void sendRequest(Subscriber<? super ShareMessageModel> subscriber) {
                mMainController.getShareMessage(subscriber, params);
            }

            @Override
            public void onResponse(ShareMessageModel response) {
                if (mShareInfoView != null) {
                    mShareInfoView.onGetShareInfo(response);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Requests the list with no type filter by passing null as the type.
     */
    public void getSubchainList(int page) {
        getSubchainList(page, null);
    }

    /**
     * type 1, 2 or 3 narrows the list to the subchains with treasure, order or deal records.
     */
    public void getSubchainList(final int page, final Integer type) {
        // page and type are final so the anonymous Callable can capture them. A null type, as sent
        // by the one-argument overload, applies no filter.
        requestAPI(new Callable<SubchainListModel>() {
            @Override
            public void sendRequest(Subscriber<? super SubchainListModel> subscriber) {
                mMainController.getSubchainList(page, type, subscriber);
            }

            @Override
            public void onResponse(SubchainListModel response) {
                if (mSubchainListView != null) {
                    mSubchainListView.onGetSubchainList(response);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * type and customerId are passed to the controller as given. The RuleModel that comes back
     * goes to mRuleView.
     */
    public void getRule(final int type, final int customerId) {
        requestAPI(new Callable<RuleModel>() {
            @Override
            public void sendRequest(Subscriber<? super RuleModel> subscriber) {
                mMainController.getRule(type, customerId, subscriber);
            }

            @Override
            public void onResponse(RuleModel response) {
                if (mRuleView != null) {
                    mRuleView.onGetRule(response);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Delivers IntegralListModel from the user package, a different type from the
     * IntegralListNewModel that getIntegarlList delivers.
     */
    public void getMyIntegralList(final Map<String, Object> params) {
        requestAPI(new Callable<IntegralListModel>() {
            @Override
            public void sendRequest(Subscriber<? super IntegralListModel> subscriber) {
                mMainController.getMyIntegralList(params, subscriber);
            }

            @Override
            public void onResponse(IntegralListModel response) {
                if (mGetMyIntegralListView != null) {
                    mGetMyIntegralListView.onGetMyIntegralListResult(response);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Sends the page number, counted from 1 as IntegralListNewModel.Input documents. The result
     * goes to mIntegralListView.
     */
    public void getIntegarlList(final int page) {
        requestAPI(new Callable<IntegralListNewModel>() {
            @Override
            public void sendRequest(Subscriber<? super IntegralListNewModel> subscriber) {
                mMainController.getIntegralList(page, subscriber);
            }

            @Override
            public void onResponse(IntegralListNewModel response) {
                if (mIntegralListView != null) {
                    mIntegralListView.onGetIntegralList(response);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * id is sent as the text given. The SubchainModel that comes back goes to mSubChainDetailView.
     */
    public void getSubchainDetail(final String id) {
        requestAPI(new Callable<SubchainModel>() {
            @Override
            public void sendRequest(Subscriber<? super SubchainModel> subscriber) {
                mMainController.getSubchainDetail(id, subscriber);
            }

            @Override
            public void onResponse(SubchainModel response) {
                if (mSubChainDetailView != null) {
                    mSubChainDetailView.onGetSubchainDetail(response);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Stores the server's public values, which the web pages get as cookies.
     */
    public void getPublicKey() {
        requestAPI(new Callable<PublicKeyModel>() {
            @Override
            public void sendRequest(Subscriber<? super PublicKeyModel> subscriber) {
                mMainController.getPublicKey(subscriber);
            }

            @Override
            public void onResponse(PublicKeyModel response) {
                // Only result 1 stores the data. Any other result is dropped without a trace,
                // since no view is told about this request.
                if (response.result == 1) {
                    AppUtils.setPub(response.data);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }
}
