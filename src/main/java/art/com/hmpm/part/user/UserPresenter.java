/*
 * Offers one method per account, address, balance, coupon, order and payment request and routes
 * each reply to the matching view interface. Every request method gives requestAPI a Callable. Its
 * sendRequest forwards the supplied Subscriber to the shared UserController, its onResponse passes
 * the model on, and its onStart is left empty. No method inspects a reply's result code, so
 * success and failure both reach the view. Some calls attach a value of their own, such as a key,
 * position, status or class, so one view can tell several requests apart.
 */
package art.com.hmpm.part.user;

import android.content.Context;
import android.net.Uri;

import art.com.hmpm.part.integralShop.model.IntegralBalanceModel;
import art.com.hmpm.part.main.model.UserInfoModel;
import art.com.hmpm.part.main.view.IMakeNewPosterView;
import art.com.hmpm.part.main.view.ImPosterStatusView;
import art.com.hmpm.part.user.iview.IAccountInfoView;
import art.com.hmpm.part.user.iview.IAddBankView;
import art.com.hmpm.part.user.iview.IAddOrUpdateAddressView;
import art.com.hmpm.part.user.iview.IAddressListView;
import art.com.hmpm.part.user.iview.IBindingPhoneView;
import art.com.hmpm.part.user.iview.ICheckAppVersionView;
import art.com.hmpm.part.user.iview.ICheckLoginView;
import art.com.hmpm.part.user.iview.ICheckLogisticsView;
import art.com.hmpm.part.user.iview.ICouponListView;
import art.com.hmpm.part.user.iview.IGetBalanceDetailView;
import art.com.hmpm.part.user.iview.IGetBalanceView;
import art.com.hmpm.part.user.iview.IGetCodeView;
import art.com.hmpm.part.user.iview.IGetLastWithdrawalView;
import art.com.hmpm.part.user.iview.IIntegralAndBalanceView;
import art.com.hmpm.part.user.iview.ILoginView;
import art.com.hmpm.part.user.iview.IMyOrderCountView;
import art.com.hmpm.part.user.iview.INotifyTransferView;
import art.com.hmpm.part.user.iview.IOrderDetailView;
import art.com.hmpm.part.user.iview.IOrderListView;
import art.com.hmpm.part.user.iview.IOrderReceiveView;
import art.com.hmpm.part.user.iview.IResetPasswdView;
import art.com.hmpm.part.user.iview.ISaveAccountView;
import art.com.hmpm.part.user.iview.IUpdateWechatInfoView;
import art.com.hmpm.part.user.iview.IUploadImageView;
import art.com.hmpm.part.user.iview.IUserView;
import art.com.hmpm.part.user.iview.IWaitPayDetailView;
import art.com.hmpm.part.user.model.AccountInfoModel;
import art.com.hmpm.part.user.model.AddBankModel;
import art.com.hmpm.part.user.model.AddrUpdateModel;
import art.com.hmpm.part.user.model.Address;
import art.com.hmpm.part.user.model.AddressListModel;
import art.com.hmpm.part.user.model.BalanceDetailListModel;
import art.com.hmpm.part.user.model.BalanceInfoModel;
import art.com.hmpm.part.user.model.Bank;
import art.com.hmpm.part.user.model.BindingPhoneModel;
import art.com.hmpm.part.user.model.CheckAppVersionModel;
import art.com.hmpm.part.user.model.CheckLoginModel;
import art.com.hmpm.part.user.model.CheckLogisticsModel;
import art.com.hmpm.part.user.model.CouponListModel;
import art.com.hmpm.part.user.model.LastWithdrawalModel;
import art.com.hmpm.part.user.model.LoginModel;
import art.com.hmpm.part.user.model.MakeNewPosterModel;
import art.com.hmpm.part.user.model.MyOrderCountModel;
import art.com.hmpm.part.user.model.OrderDetailModel;
import art.com.hmpm.part.user.model.OrderListModel;
import art.com.hmpm.part.user.model.OrderReceiveModel;
import art.com.hmpm.part.user.model.OrderTransferModel;
import art.com.hmpm.part.user.model.PhoneCodeModel;
import art.com.hmpm.part.user.model.PosterStatusModel;
import art.com.hmpm.part.user.model.RegistResultModel;
import art.com.hmpm.part.user.model.ResetPasswdModel;
import art.com.hmpm.part.user.model.SaveAccountModel;
import art.com.hmpm.part.user.model.UpdateWeChatInfoModel;
import art.com.hmpm.part.user.model.UploadImgModel;
import art.com.hmpm.part.user.model.WaitPayDetailModel;
import art.com.hmpm.utils.http.base.BasePresenter;

import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * Connects the account and "mine" views to UserController. Each view is attached by its regist
 * method, which replaces the earlier view of that type; a reply is handed to the view registered
 * when it arrives, and dropped when there is none.
 */
public class UserPresenter extends BasePresenter {

    /**
     * The process-wide controller; all presenters send through the same instance.
     */
    private UserController mUserController;
    /**
     * One slot per view type, null until its regist method runs. Each reply checks its slot for
     * null before calling it.
     */
    private ILoginView mLoginView;
    private IGetCodeView mGetCodeView;
    private IRegistView mRegistView;
    private IUploadImageView mUploadImageView;
    private IBindingPhoneView mBindingPhoneView;
    private IResetPasswdView mResetPasswdView;
    private ICheckLoginView mCheckLoginView;
    private ICheckAppVersionView mCheckAppVersionView;
    private IUserView mUserView;
    private ImPosterStatusView mPosterStatusView;
    private IMakeNewPosterView mMakeNewPosterView;
    private IUpdateWechatInfoView mUpdateWechatInfoView;
    private IIntegralAndBalanceView mIntegralAndBalanceView;
    private IAccountInfoView mAccountInfoView;
    private ISaveAccountView mSaveAccountView;
    private IAddOrUpdateAddressView mAddOrUpdateAddressView;
    private IAddressListView mAddressListView;
    private IAddBankView mAddBankView;
    private IGetBalanceView mGetBalanceView;
    private IGetLastWithdrawalView mGetLastWithdrawalView;
    private IGetBalanceDetailView mGetBalanceDetailView;
    private ICouponListView mCouponListView;
    private IMyOrderCountView mMyOrderCountView;
    private IOrderListView mOrderListView;
    private IOrderDetailView mOrderDetailView;
    private IOrderReceiveView mOrderReceiveView;
    private ICheckLogisticsView mCheckLogisticsView;
    private IWaitPayDetailView mWaitPayDetailView;
    private INotifyTransferView mNotifyTransferView;

    /** Needs no Looper: WelcomeActivity makes one on a background thread. */
    public UserPresenter(Context context) {
        super(context);
        mUserController = UserController.getInstance();
    }

    /**
     * Nothing is registered here; views attach only through the regist methods below.
     */
    @Override
    public void registEvent() {
    }

    @Override
    public void unregistEvent() {
    }

    /**
     * Overwrites any earlier login view. Passing null detaches it, after which login replies are
     * dropped.
     */
    public void registLoginView(ILoginView view) {
        mLoginView = view;
    }

    /**
     * One code view receives the replies for every code type.
     */
    public void registGetCodeView(IGetCodeView view) {
        mGetCodeView = view;
    }

    /**
     * RegisterActivity attaches itself here and through registGetCodeView on one presenter.
     */
    public void registRegistView(IRegistView view) {
        mRegistView = view;
    }

    /**
     * One upload view serves both the QR upload and the ID-card uploads; the key handed back with
     * each reply tells them apart.
     */
    public void registUploadImageView(IUploadImageView view) {
        mUploadImageView = view;
    }

    public void registBindingPhoneView(IBindingPhoneView view) {
        mBindingPhoneView = view;
    }

    public void registResetPasswdView(IResetPasswdView view) {
        mResetPasswdView = view;
    }

    public void registCheckLoginView(ICheckLoginView view) {
        mCheckLoginView = view;
    }

    public void registCheckAppVersionView(ICheckAppVersionView view) {
        mCheckAppVersionView = view;
    }

    public void registUserInfoView(IUserView view) {
        mUserView = view;
    }

    public void registPosterStatusView(ImPosterStatusView view) {
        mPosterStatusView = view;
    }

    public void registMakeNewPosterView(IMakeNewPosterView view) {
        mMakeNewPosterView = view;
    }

    public void registUpdateWechatInfoView(IUpdateWechatInfoView view) {
        mUpdateWechatInfoView = view;
    }

    public void registIntegralAndBalanceView(IIntegralAndBalanceView view) {
        mIntegralAndBalanceView = view;
    }

    public void registAccountInfoView(IAccountInfoView view) {
        mAccountInfoView = view;
    }

    public void registSaveAccountView(ISaveAccountView view) {
        mSaveAccountView = view;
    }

    /**
     * Receives both add and update replies, told apart by status 1 or 2.
     */
    public void registAddOrUpdateAddressView(IAddOrUpdateAddressView view) {
        mAddOrUpdateAddressView = view;
    }

    /**
     * HMSetAddrActivity registers here before its first getAddressList call.
     */
    public void registAddressListView(IAddressListView view) {
        mAddressListView = view;
    }

    public void registAddBankView(IAddBankView view) {
        mAddBankView = view;
    }

    public void registGetBalanceView(IGetBalanceView view) {
        mGetBalanceView = view;
    }

    public void registGetLastWithdrawal(IGetLastWithdrawalView view) {
        mGetLastWithdrawalView = view;
    }

    public void registGetBalanceDetailView(IGetBalanceDetailView view) {
        mGetBalanceDetailView = view;
    }

    public void registCouponListView(ICouponListView view) {
        mCouponListView = view;
    }

    public void registMyOrderCountView(IMyOrderCountView view) {
        mMyOrderCountView = view;
    }

    public void registOrderListView(IOrderListView view) {
        mOrderListView = view;
    }

    public void registOrderDetailView(IOrderDetailView view) {
        mOrderDetailView = view;
    }

    /**
     * The receipt view gets the row position back with each reply.
     */
    public void registOrderReceiveView(IOrderReceiveView view) {
        mOrderReceiveView = view;
    }

    public void registCheckLogisticsView(ICheckLogisticsView view) {
        mCheckLogisticsView = view;
    }

    public void registWaitPayDetailView(IWaitPayDetailView view) {
        mWaitPayDetailView = view;
    }

    /**
     * One view receives both confirm-paid and cancel replies.
     */
    public void registNotifyTransferView(INotifyTransferView view) {
        mNotifyTransferView = view;
    }

    /**
     * All three logins share this, so the view receives password, SMS and WeChat replies through
     * the same updateUserInfo.
     */
    private void loginReply(LoginModel model) {
        if (mLoginView != null) {
            mLoginView.updateUserInfo(model);
        }
    }

    /**
     * Every code request, whatever its type, lands here. The view reads model.type, which
     * UserController sets to the requested type.
     */
    private void codeReply(PhoneCodeModel model) {
        if (mGetCodeView != null) {
            mGetCodeView.onGetCode(model);
        }
    }

    /** Password login. */
    public void login(final String mobile, final String password) {
        // requestAPI is handed both halves: sendRequest starts the call with the subscriber it is
        // given, and onResponse receives the parsed model. The same shape repeats in every request
        // method below; only the controller call and the reply routing change.
        requestAPI(new Callable<LoginModel>() {
            @Override
            public void sendRequest(Subscriber<? super LoginModel> subscriber) {
                mUserController.login(mobile, password, subscriber);
            }

            @Override
            public void onResponse(LoginModel response) {
                // Every parsed reply, successful or not, reaches updateUserInfo; checking result
                // is the view's job.
                loginReply(response);
            }

            @Override
            public void onStart() {
            }
        });
    }

    /** SMS-code login. */
    public void fastLogin(final String mobile, final String code) {
        // The same flow as login, with the SMS code in place of the password.
        requestAPI(new Callable<LoginModel>() {
            @Override
            public void sendRequest(Subscriber<? super LoginModel> subscriber) {
                mUserController.fastLogin(mobile, code, subscriber);
            }

            @Override
            public void onResponse(LoginModel response) {
                loginReply(response);
            }

            @Override
            public void onStart() {
            }
        });
    }

    /** WeChat login by union id; result 1014 when it is bound to no phone. */
    public void login3(final String unionId) {
        // A 1014 reply still goes to updateUserInfo, and the view decides what to do with it.
        requestAPI(new Callable<LoginModel>() {
            @Override
            public void sendRequest(Subscriber<? super LoginModel> subscriber) {
                mUserController.login3(unionId, subscriber);
            }

            @Override
            public void onResponse(LoginModel response) {
                loginReply(response);
            }

            @Override
            public void onStart() {
            }
        });
    }

    /** type 1 register, 2 reset password, 3 login, 4 bind WeChat, 6 payment accounts. */
    public void getCode(final String mobile, final int type) {
        requestAPI(new Callable<PhoneCodeModel>() {
            @Override
            public void sendRequest(Subscriber<? super PhoneCodeModel> subscriber) {
                // type travels to the controller, which writes it into the reply.
                mUserController.getCode(mobile, type, subscriber);
            }

            @Override
            public void onResponse(PhoneCodeModel response) {
                // This fires even for a failed result; the view checks result itself, as
                // RegisterActivity.onGetCode does.
                codeReply(response);
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Fixed type 3. The reply reaches the same code view as every other type.
     */
    public void getFastLoginCode(String mobile) {
        getCode(mobile, 3);
    }

    /**
     * Fixed type 2, for password reset.
     */
    public void getCodeForgetPasswd(String mobile) {
        getCode(mobile, 2);
    }

    /**
     * Fixed type 4, for WeChat binding.
     */
    public void getBindCode(String mobile) {
        getCode(mobile, 4);
    }

    /**
     * Sends phone, code and unionId together; the reply goes only to the binding-phone view.
     */
    public void bindPhoneNum(final String mobile, final String code, final String unionId) {
        requestAPI(new Callable<BindingPhoneModel>() {
            @Override
            public void sendRequest(Subscriber<? super BindingPhoneModel> subscriber) {
                mUserController.bindPhoneNum(mobile, code, unionId, subscriber);
            }

            @Override
            public void onResponse(BindingPhoneModel response) {
                if (mBindingPhoneView != null) {
                    mBindingPhoneView.onBindingPhoneResult(response);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /** Registers; a WeChat unionId, when given, is bound to the new user. */
    public void registSimple(final String mobile, final String code, final String invitationCode,
        final String unionId) {
        // The view gets the reply whatever its result; RegisterActivity logs in only on result 1.
        requestAPI(new Callable<RegistResultModel>() {
            @Override
            public void sendRequest(Subscriber<? super RegistResultModel> subscriber) {
                mUserController.registSimple(mobile, code, invitationCode, unionId, subscriber);
            }

            @Override
            public void onResponse(RegistResultModel response) {
                if (mRegistView != null) {
                    mRegistView.onRegistResult(response);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * The reply goes to onResetPasswd only; no code view is involved.
     */
    public void reSetPasswd(final String mobile, final String code, final String password) {
        requestAPI(new Callable<ResetPasswdModel>() {
            @Override
            public void sendRequest(Subscriber<? super ResetPasswdModel> subscriber) {
                mUserController.reSetPasswd(mobile, code, password, subscriber);
            }

            @Override
            public void onResponse(ResetPasswdModel response) {
                if (mResetPasswdView != null) {
                    mResetPasswdView.onResetPasswd(response);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * The view receives jumpUrl inside the reply, not as a separate argument.
     */
    public void checkLogin(final String jumpUrl) {
        requestAPI(new Callable<CheckLoginModel>() {
            @Override
            public void sendRequest(Subscriber<? super CheckLoginModel> subscriber) {
                mUserController.checkLogin(jumpUrl, subscriber);
            }

            @Override
            public void onResponse(CheckLoginModel response) {
                if (mCheckLoginView != null) {
                    mCheckLoginView.onCheckLoginResult(response);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Replies go to the version view. If none is registered, the check result is dropped.
     */
    public void checkAppVersion() {
        requestAPI(new Callable<CheckAppVersionModel>() {
            @Override
            public void sendRequest(Subscriber<? super CheckAppVersionModel> subscriber) {
                mUserController.checkAppVersion(subscriber);
            }

            @Override
            public void onResponse(CheckAppVersionModel response) {
                if (mCheckAppVersionView != null) {
                    mCheckAppVersionView.onCheckAppVersion(response);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Its reply goes to the IUserView, which is separate from the login view.
     */
    public void getUserInfo() {
        requestAPI(new Callable<UserInfoModel>() {
            @Override
            public void sendRequest(Subscriber<? super UserInfoModel> subscriber) {
                mUserController.getUserInfo(subscriber);
            }

            @Override
            public void onResponse(UserInfoModel response) {
                if (mUserView != null) {
                    mUserView.onGetUserInfo(response);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * The status reply goes to the ImPosterStatusView; making a poster is the separate
     * makeNewPoster call.
     */
    public void getPosterStatus() {
        requestAPI(new Callable<PosterStatusModel>() {
            @Override
            public void sendRequest(Subscriber<? super PosterStatusModel> subscriber) {
                mUserController.getPosterStatus(subscriber);
            }

            @Override
            public void onResponse(PosterStatusModel response) {
                if (mPosterStatusView != null) {
                    mPosterStatusView.onGetPosterStatus(response);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /** cls, the screen to open with the poster, comes back with the reply. */
    public void makeNewPoster(final Class cls) {
        // Because each Callable captures its own cls, two quick calls with different classes each
        // get their own class back.
        requestAPI(new Callable<MakeNewPosterModel>() {
            @Override
            public void sendRequest(Subscriber<? super MakeNewPosterModel> subscriber) {
                mUserController.makeNewPoster(subscriber);
            }

            @Override
            public void onResponse(MakeNewPosterModel response) {
                if (mMakeNewPosterView != null) {
                    mMakeNewPosterView.onMakeNewPoster(response, cls);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * As in makeNewPoster, cls is only carried to the view; the request sends nickName and
     * headImg.
     */
    public void updateWechatInfo(final String nickName, final String headImg, final Class cls) {
        requestAPI(new Callable<UpdateWeChatInfoModel>() {
            @Override
            public void sendRequest(Subscriber<? super UpdateWeChatInfoModel> subscriber) {
                mUserController.updateWechatInfo(nickName, headImg, subscriber);
            }

            @Override
            public void onResponse(UpdateWeChatInfoModel response) {
                if (mUpdateWechatInfoView != null) {
                    mUpdateWechatInfoView.onUpdateWechatInfoResult(response, cls);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /** a and b are handed back, in this order, with the reply. */
    public void getIntegralAndBalance(final String issuerId, final int a, final int b) {
        // Only issuerId is sent. a and b are captured, so replies to several calls each keep their
        // own pair.
        requestAPI(new Callable<IntegralBalanceModel>() {
            @Override
            public void sendRequest(Subscriber<? super IntegralBalanceModel> subscriber) {
                mUserController.getIntegralAndBalance(issuerId, subscriber);
            }

            @Override
            public void onResponse(IntegralBalanceModel response) {
                if (mIntegralAndBalanceView != null) {
                    mIntegralAndBalanceView.onGetIntegralAndBalance(response, a, b);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * This call only fetches; changes go through saveAccount, which has its own view.
     */
    public void getAccountInfo() {
        requestAPI(new Callable<AccountInfoModel>() {
            @Override
            public void sendRequest(Subscriber<? super AccountInfoModel> subscriber) {
                mUserController.getAccountInfo(subscriber);
            }

            @Override
            public void onResponse(AccountInfoModel response) {
                if (mAccountInfoView != null) {
                    mAccountInfoView.onGetAccountInfo(response);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /** key 1 WeChat, 2 Alipay, 3 bank card; json may be null. */
    public void saveAccount(final int key, final JSONObject json) {
        // key is sent and also handed back as the first argument, so the view learns which account
        // kind the reply is for.
        requestAPI(new Callable<SaveAccountModel>() {
            @Override
            public void sendRequest(Subscriber<? super SaveAccountModel> subscriber) {
                mUserController.saveAccount(key, json, subscriber);
            }

            @Override
            public void onResponse(SaveAccountModel response) {
                if (mSaveAccountView != null) {
                    mSaveAccountView.onSaveAccountResult(key, response);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /** A payment QR image; the reply comes back with key 0. */
    public void upLoadImg(Uri uri) {
        // Key 0 keeps this upload apart from the ID-card keys in the same onUploadResult.
        upLoadIDCard(uri, 0);
    }

    /** An image with its key (1 ID card front, 2 back), handed back with the reply. */
    public void upLoadIDCard(final Uri uri, final int key) {
        requestAPI(new Callable<UploadImgModel>() {
            @Override
            public void sendRequest(Subscriber<? super UploadImgModel> subscriber) {
                // Uses the presenter's own context to open the uri. If the image can't be read, no
                // request is made and the subscriber gets nothing.
                mUserController.upLoadImg(mContext, uri, subscriber);
            }

            @Override
            public void onResponse(UploadImgModel response) {
                // key comes from the call that started the upload, not from the reply.
                if (mUploadImageView != null) {
                    mUploadImageView.onUploadResult(response, key);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Add and update both report here; status is the only difference the view sees.
     */
    private void addressReply(AddrUpdateModel model, int status) {
        if (mAddOrUpdateAddressView != null) {
            mAddOrUpdateAddressView.onAddOrUpdateAddressView(model, status);
        }
    }

    /** Reported with status 1. */
    public void addAddress(final Address address) {
        requestAPI(new Callable<AddrUpdateModel>() {
            @Override
            public void sendRequest(Subscriber<? super AddrUpdateModel> subscriber) {
                // This is the same controller call as updateAddress; the two methods differ only
                // in the status given to addressReply.
                mUserController.addOrUpdateAddress(address, subscriber);
            }

            @Override
            public void onResponse(AddrUpdateModel response) {
                addressReply(response, 1);
            }

            @Override
            public void onStart() {
            }
        });
    }

    /** Reported with status 2. */
    public void updateAddress(final Address address) {
        requestAPI(new Callable<AddrUpdateModel>() {
            @Override
            public void sendRequest(Subscriber<? super AddrUpdateModel> subscriber) {
                mUserController.addOrUpdateAddress(address, subscriber);
            }

            @Override
            public void onResponse(AddrUpdateModel response) {
                addressReply(response, 2);
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * HMSetAddrActivity calls this on start and again after an editor result of 1.
     */
    public void getAddressList() {
        requestAPI(new Callable<AddressListModel>() {
            @Override
            public void sendRequest(Subscriber<? super AddressListModel> subscriber) {
                mUserController.getAddressList(subscriber);
            }

            @Override
            public void onResponse(AddressListModel response) {
                // The list view gets the reply even when result is not 1; HMSetAddrActivity then
                // shows the message.
                if (mAddressListView != null) {
                    mAddressListView.onGetAddressList(response);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Balance info and the last withdrawal are separate calls with separate views, so a screen
     * needing both registers both.
     */
    public void getBalanceInfo() {
        requestAPI(new Callable<BalanceInfoModel>() {
            @Override
            public void sendRequest(Subscriber<? super BalanceInfoModel> subscriber) {
                mUserController.getBalanceInfo(subscriber);
            }

            @Override
            public void onResponse(BalanceInfoModel response) {
                if (mGetBalanceView != null) {
                    mGetBalanceView.onGetBalanceInfoResult(response);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    public void getLastWithdrawalInfo() {
        requestAPI(new Callable<LastWithdrawalModel>() {
            @Override
            public void sendRequest(Subscriber<? super LastWithdrawalModel> subscriber) {
                mUserController.getLastWithdrawalInfo(subscriber);
            }

            @Override
            public void onResponse(LastWithdrawalModel response) {
                if (mGetLastWithdrawalView != null) {
                    mGetLastWithdrawalView.onGetLastWithdrawal(response);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /** params: the page under "page". */
    public void getBalanceDetail(final Map<String, Object> params) {
        // The map is handed through untouched, so whatever keys the caller puts in reach the Input
        // builder.
        requestAPI(new Callable<BalanceDetailListModel>() {
            @Override
            public void sendRequest(Subscriber<? super BalanceDetailListModel> subscriber) {
                mUserController.getBalanceDetail(params, subscriber);
            }

            @Override
            public void onResponse(BalanceDetailListModel response) {
                if (mGetBalanceDetailView != null) {
                    mGetBalanceDetailView.onGetBalanceDetail(response);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * The Bank is handed to the builder as given, and the reply is not tagged, unlike
     * saveAccount's.
     */
    public void addBank(final Bank bank) {
        requestAPI(new Callable<AddBankModel>() {
            @Override
            public void sendRequest(Subscriber<? super AddBankModel> subscriber) {
                mUserController.addBank(bank, subscriber);
            }

            @Override
            public void onResponse(AddBankModel response) {
                if (mAddBankView != null) {
                    mAddBankView.onAddBankResult(response);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /** status 0 unused, 1 used, 4 expired. */
    public void getCouponList(final int status, final int page) {
        // page is sent as given but not echoed back, so the caller has to remember which page it
        // asked for.
        requestAPI(new Callable<CouponListModel>() {
            @Override
            public void sendRequest(Subscriber<? super CouponListModel> subscriber) {
                mUserController.getCouponList(status, page, subscriber);
            }

            @Override
            public void onResponse(CouponListModel response) {
                if (mCouponListView != null) {
                    mCouponListView.onGetCouponListResult(response);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Returns counts only; the lists themselves come from getOrderList.
     */
    public void getMyOrderCount() {
        requestAPI(new Callable<MyOrderCountModel>() {
            @Override
            public void sendRequest(Subscriber<? super MyOrderCountModel> subscriber) {
                mUserController.getMyOrderCount(subscriber);
            }

            @Override
            public void onResponse(MyOrderCountModel response) {
                if (mMyOrderCountView != null) {
                    mMyOrderCountView.onGetOrderCount(response);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /** isDeliver 0 all, 1 awaiting delivery, 2 shipped, 3 received. */
    public void getOrderList(final Integer isDeliver, final int page) {
        // isDeliver is boxed, so null reaches the controller as it is. As with coupons, the page
        // is not echoed back.
        requestAPI(new Callable<OrderListModel>() {
            @Override
            public void sendRequest(Subscriber<? super OrderListModel> subscriber) {
                mUserController.getOrderList(isDeliver, page, subscriber);
            }

            @Override
            public void onResponse(OrderListModel response) {
                if (mOrderListView != null) {
                    mOrderListView.onGetOrderList(response);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * id is boxed, and the reply goes to the detail view without the id attached.
     */
    public void getOrderDetail(final Long id) {
        requestAPI(new Callable<OrderDetailModel>() {
            @Override
            public void sendRequest(Subscriber<? super OrderDetailModel> subscriber) {
                mUserController.getOrderDetail(id, subscriber);
            }

            @Override
            public void onResponse(OrderDetailModel response) {
                if (mOrderDetailView != null) {
                    mOrderDetailView.onGetOrderDetail(response);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /** Confirms receipt; position comes back with the reply. */
    public void receive(final Long id, final int position) {
        // position is never sent. It is captured and returned with the reply, one per call.
        requestAPI(new Callable<OrderReceiveModel>() {
            @Override
            public void sendRequest(Subscriber<? super OrderReceiveModel> subscriber) {
                mUserController.receive(id, subscriber);
            }

            @Override
            public void onResponse(OrderReceiveModel response) {
                if (mOrderReceiveView != null) {
                    mOrderReceiveView.onReceiveResult(response, position);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * As with getOrderDetail, only the model comes back; the caller keeps the id if it needs it.
     */
    public void checkLogistics(final Long id) {
        requestAPI(new Callable<CheckLogisticsModel>() {
            @Override
            public void sendRequest(Subscriber<? super CheckLogisticsModel> subscriber) {
                mUserController.checkLogistics(id, subscriber);
            }

            @Override
            public void onResponse(CheckLogisticsModel response) {
                if (mCheckLogisticsView != null) {
                    mCheckLogisticsView.onCheckLogistics(response);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * serialNum is the same key that doOkPay and doCancelOrder use.
     */
    public void getWaitPayDetail(final String serialNum) {
        requestAPI(new Callable<WaitPayDetailModel>() {
            @Override
            public void sendRequest(Subscriber<? super WaitPayDetailModel> subscriber) {
                mUserController.getWaitPayDetail(serialNum, subscriber);
            }

            @Override
            public void onResponse(WaitPayDetailModel response) {
                if (mWaitPayDetailView != null) {
                    mWaitPayDetailView.OnGetWaitPayDetail(response);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Confirm-paid and cancel share one view; type 1 or 2 is all that separates their replies.
     */
    private void transferReply(OrderTransferModel model, int type) {
        if (mNotifyTransferView != null) {
            mNotifyTransferView.onNotifyTransferResult(model, type);
        }
    }

    /** The buyer says the order was paid offline (payWay 1 WeChat, 2 Alipay, 3 bank); reported as type 1. */
    public void doOkPay(final String serialNum, final int payWay) {
        // payWay is sent with the order number, and the reply is reported as type 1 whatever the
        // payWay.
        requestAPI(new Callable<OrderTransferModel>() {
            @Override
            public void sendRequest(Subscriber<? super OrderTransferModel> subscriber) {
                mUserController.doOkPay(serialNum, payWay, subscriber);
            }

            @Override
            public void onResponse(OrderTransferModel response) {
                transferReply(response, 1);
            }

            @Override
            public void onStart() {
            }
        });
    }

    /** Reported as type 2. */
    public void doCancelOrder(final String serialNum) {
        // Same model and view as doOkPay. Only the controller-side builder and the type 2 differ.
        requestAPI(new Callable<OrderTransferModel>() {
            @Override
            public void sendRequest(Subscriber<? super OrderTransferModel> subscriber) {
                mUserController.doCancelOrder(serialNum, subscriber);
            }

            @Override
            public void onResponse(OrderTransferModel response) {
                transferReply(response, 2);
            }

            @Override
            public void onStart() {
            }
        });
    }
}
