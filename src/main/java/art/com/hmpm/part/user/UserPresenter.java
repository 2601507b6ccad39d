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
import rx.functions.Action1;

/**
 * Connects the account and "mine" views to UserController. Each view is attached by its regist
 * method, which replaces the earlier view of that type; a reply is handed to the view registered
 * when it arrives, and dropped when there is none.
 */
public class UserPresenter extends BasePresenter {

    private UserController mUserController;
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

    @Override
    public void registEvent() {
    }

    @Override
    public void unregistEvent() {
    }

    /** Sends through send and hands the reply to onResponse. */
    private <T> void call(final Action1<Subscriber<? super T>> send, final Action1<T> onResponse) {
        requestAPI(new Callable<T>() {
            @Override
            public void sendRequest(Subscriber<? super T> subscriber) {
                send.call(subscriber);
            }

            @Override
            public void onResponse(T response) {
                onResponse.call(response);
            }

            @Override
            public void onStart() {
            }
        });
    }

    public void registLoginView(ILoginView view) {
        mLoginView = view;
    }

    public void registGetCodeView(IGetCodeView view) {
        mGetCodeView = view;
    }

    public void registRegistView(IRegistView view) {
        mRegistView = view;
    }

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

    public void registAddOrUpdateAddressView(IAddOrUpdateAddressView view) {
        mAddOrUpdateAddressView = view;
    }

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

    public void registOrderReceiveView(IOrderReceiveView view) {
        mOrderReceiveView = view;
    }

    public void registCheckLogisticsView(ICheckLogisticsView view) {
        mCheckLogisticsView = view;
    }

    public void registWaitPayDetailView(IWaitPayDetailView view) {
        mWaitPayDetailView = view;
    }

    public void registNotifyTransferView(INotifyTransferView view) {
        mNotifyTransferView = view;
    }

    private void loginReply(LoginModel model) {
        if (mLoginView != null) {
            mLoginView.updateUserInfo(model);
        }
    }

    private void codeReply(PhoneCodeModel model) {
        if (mGetCodeView != null) {
            mGetCodeView.onGetCode(model);
        }
    }

    /** Password login. */
    public void login(final String mobile, final String password) {
        call(s -> mUserController.login(mobile, password, s), (LoginModel m) -> loginReply(m));
    }

    /** SMS-code login. */
    public void fastLogin(final String mobile, final String code) {
        call(s -> mUserController.fastLogin(mobile, code, s), (LoginModel m) -> loginReply(m));
    }

    /** WeChat login by union id; result 1014 when it is bound to no phone. */
    public void login3(final String unionId) {
        call(s -> mUserController.login3(unionId, s), (LoginModel m) -> loginReply(m));
    }

    /** type 1 register, 2 reset password, 3 login, 4 bind WeChat, 6 payment accounts. */
    public void getCode(final String mobile, final int type) {
        call(s -> mUserController.getCode(mobile, type, s), (PhoneCodeModel m) -> codeReply(m));
    }

    public void getFastLoginCode(String mobile) {
        getCode(mobile, 3);
    }

    public void getCodeForgetPasswd(String mobile) {
        getCode(mobile, 2);
    }

    public void getBindCode(String mobile) {
        getCode(mobile, 4);
    }

    public void bindPhoneNum(final String mobile, final String code, final String unionId) {
        call(s -> mUserController.bindPhoneNum(mobile, code, unionId, s), (BindingPhoneModel m) -> {
            if (mBindingPhoneView != null) {
                mBindingPhoneView.onBindingPhoneResult(m);
            }
        });
    }

    /** Registers; a WeChat unionId, when given, is bound to the new user. */
    public void registSimple(final String mobile, final String code, final String invitationCode,
        final String unionId) {
        call(s -> mUserController.registSimple(mobile, code, invitationCode, unionId, s), (RegistResultModel m) -> {
            if (mRegistView != null) {
                mRegistView.onRegistResult(m);
            }
        });
    }

    public void reSetPasswd(final String mobile, final String code, final String password) {
        call(s -> mUserController.reSetPasswd(mobile, code, password, s), (ResetPasswdModel m) -> {
            if (mResetPasswdView != null) {
                mResetPasswdView.onResetPasswd(m);
            }
        });
    }

    public void checkLogin(final String jumpUrl) {
        call(s -> mUserController.checkLogin(jumpUrl, s), (CheckLoginModel m) -> {
            if (mCheckLoginView != null) {
                mCheckLoginView.onCheckLoginResult(m);
            }
        });
    }

    public void checkAppVersion() {
        call(s -> mUserController.checkAppVersion(s), (CheckAppVersionModel m) -> {
            if (mCheckAppVersionView != null) {
                mCheckAppVersionView.onCheckAppVersion(m);
            }
        });
    }

    public void getUserInfo() {
        call(s -> mUserController.getUserInfo(s), (UserInfoModel m) -> {
            if (mUserView != null) {
                mUserView.onGetUserInfo(m);
            }
        });
    }

    public void getPosterStatus() {
        call(s -> mUserController.getPosterStatus(s), (PosterStatusModel m) -> {
            if (mPosterStatusView != null) {
                mPosterStatusView.onGetPosterStatus(m);
            }
        });
    }

    /** cls, the screen to open with the poster, comes back with the reply. */
    public void makeNewPoster(final Class cls) {
        call(s -> mUserController.makeNewPoster(s), (MakeNewPosterModel m) -> {
            if (mMakeNewPosterView != null) {
                mMakeNewPosterView.onMakeNewPoster(m, cls);
            }
        });
    }

    public void updateWechatInfo(final String nickName, final String headImg, final Class cls) {
        call(s -> mUserController.updateWechatInfo(nickName, headImg, s), (UpdateWeChatInfoModel m) -> {
            if (mUpdateWechatInfoView != null) {
                mUpdateWechatInfoView.onUpdateWechatInfoResult(m, cls);
            }
        });
    }

    /** a and b are handed back, in this order, with the reply. */
    public void getIntegralAndBalance(final String issuerId, final int a, final int b) {
        call(s -> mUserController.getIntegralAndBalance(issuerId, s), (IntegralBalanceModel m) -> {
            if (mIntegralAndBalanceView != null) {
                mIntegralAndBalanceView.onGetIntegralAndBalance(m, a, b);
            }
        });
    }

    public void getAccountInfo() {
        call(s -> mUserController.getAccountInfo(s), (AccountInfoModel m) -> {
            if (mAccountInfoView != null) {
                mAccountInfoView.onGetAccountInfo(m);
            }
        });
    }

    /** key 1 WeChat, 2 Alipay, 3 bank card; json may be null. */
    public void saveAccount(final int key, final JSONObject json) {
        call(s -> mUserController.saveAccount(key, json, s), (SaveAccountModel m) -> {
            if (mSaveAccountView != null) {
                mSaveAccountView.onSaveAccountResult(key, m);
            }
        });
    }

    /** A payment QR image; the reply comes back with key 0. */
    public void upLoadImg(Uri uri) {
        upLoadIDCard(uri, 0);
    }

    /** An image with its key (1 ID card front, 2 back), handed back with the reply. */
    public void upLoadIDCard(final Uri uri, final int key) {
        call(s -> mUserController.upLoadImg(mContext, uri, s), (UploadImgModel m) -> {
            if (mUploadImageView != null) {
                mUploadImageView.onUploadResult(m, key);
            }
        });
    }

    private void addressReply(AddrUpdateModel model, int statues) {
        if (mAddOrUpdateAddressView != null) {
            mAddOrUpdateAddressView.onAddOrUpdateAddressView(model, statues);
        }
    }

    /** Reported with statues 1. */
    public void addAddress(final Address address) {
        call(s -> mUserController.addOrUpdateAddress(address, s), (AddrUpdateModel m) -> addressReply(m, 1));
    }

    /** Reported with statues 2. */
    public void updateAddress(final Address address) {
        call(s -> mUserController.addOrUpdateAddress(address, s), (AddrUpdateModel m) -> addressReply(m, 2));
    }

    public void getAddressList() {
        call(s -> mUserController.getAddressList(s), (AddressListModel m) -> {
            if (mAddressListView != null) {
                mAddressListView.onGetAddressList(m);
            }
        });
    }

    public void getBalanceInfo() {
        call(s -> mUserController.getBalanceInfo(s), (BalanceInfoModel m) -> {
            if (mGetBalanceView != null) {
                mGetBalanceView.onGetBalanceInfoResult(m);
            }
        });
    }

    public void getLastWithdrawalInfo() {
        call(s -> mUserController.getLastWithdrawalInfo(s), (LastWithdrawalModel m) -> {
            if (mGetLastWithdrawalView != null) {
                mGetLastWithdrawalView.onGetLastWithdrawal(m);
            }
        });
    }

    /** params: the page under "page". */
    public void getBalanceDetail(final Map<String, Object> params) {
        call(s -> mUserController.getBalanceDetail(params, s), (BalanceDetailListModel m) -> {
            if (mGetBalanceDetailView != null) {
                mGetBalanceDetailView.onGetBalanceDetail(m);
            }
        });
    }

    public void addBank(final Bank bank) {
        call(s -> mUserController.addBank(bank, s), (AddBankModel m) -> {
            if (mAddBankView != null) {
                mAddBankView.onAddBankResult(m);
            }
        });
    }

    /** status 0 unused, 1 used, 4 expired. */
    public void getCouponList(final int status, final int page) {
        call(s -> mUserController.getCouponList(status, page, s), (CouponListModel m) -> {
            if (mCouponListView != null) {
                mCouponListView.onGetCouponListResult(m);
            }
        });
    }

    public void getMyOrderCount() {
        call(s -> mUserController.getMyOrderCount(s), (MyOrderCountModel m) -> {
            if (mMyOrderCountView != null) {
                mMyOrderCountView.onGetOrderCount(m);
            }
        });
    }

    /** isDeliver 0 all, 1 awaiting delivery, 2 shipped, 3 received. */
    public void getOrderList(final Integer isDeliver, final int page) {
        call(s -> mUserController.getOrderList(isDeliver, page, s), (OrderListModel m) -> {
            if (mOrderListView != null) {
                mOrderListView.onGetOrderList(m);
            }
        });
    }

    public void getOrderDetail(final Long id) {
        call(s -> mUserController.getOrderDetail(id, s), (OrderDetailModel m) -> {
            if (mOrderDetailView != null) {
                mOrderDetailView.onGetOrderDetail(m);
            }
        });
    }

    /** Confirms receipt; position comes back with the reply. */
    public void receive(final Long id, final int position) {
        call(s -> mUserController.receive(id, s), (OrderReceiveModel m) -> {
            if (mOrderReceiveView != null) {
                mOrderReceiveView.onReceiveResult(m, position);
            }
        });
    }

    public void checkLogistics(final Long id) {
        call(s -> mUserController.checkLogistics(id, s), (CheckLogisticsModel m) -> {
            if (mCheckLogisticsView != null) {
                mCheckLogisticsView.onCheckLogistics(m);
            }
        });
    }

    public void getWaitPayDetail(final String serialNum) {
        call(s -> mUserController.getWaitPayDetail(serialNum, s), (WaitPayDetailModel m) -> {
            if (mWaitPayDetailView != null) {
                mWaitPayDetailView.OnGetWaitPayDetail(m);
            }
        });
    }

    private void transferReply(OrderTransferModel model, int type) {
        if (mNotifyTransferView != null) {
            mNotifyTransferView.onNotifyTransferResult(model, type);
        }
    }

    /** The buyer says the order was paid offline (payWay 1 WeChat, 2 Alipay, 3 bank); reported as type 1. */
    public void doOkPay(final String serialNum, final int payWay) {
        call(s -> mUserController.doOkPay(serialNum, payWay, s), (OrderTransferModel m) -> transferReply(m, 1));
    }

    /** Reported as type 2. */
    public void doCancelOrder(final String serialNum) {
        call(s -> mUserController.doCancelOrder(serialNum, s), (OrderTransferModel m) -> transferReply(m, 2));
    }
}
