/*
 * Turns each account, address, balance, coupon, order and payment call into one request through
 * NewHttpUtils and delivers the parsed model to the caller's Subscriber with onNext. Most methods
 * only pick the model class and its Input builder, then go through the shared post helper. getCode
 * and checkLogin write a request value onto the reply first, and upLoadImg reads the image bytes
 * before uploading. No state is kept between calls beyond the single shared instance.
 */
package art.com.hmpm.part.user;

import android.content.Context;
import android.net.Uri;

import art.com.hmpm.part.integralShop.model.IntegralBalanceModel;
import art.com.hmpm.part.main.model.UserInfoModel;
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
import art.com.hmpm.utils.http.ErrorCode;
import art.com.hmpm.utils.http.NewHttpUtils;
import art.com.hmpm.utils.http.base.BaseController;
import art.com.hmpm.utils.http.base.BaseModel;
import art.com.hmpm.utils.http.base.IBaseInput;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * Issues the account and "mine" HTTP requests and passes each parsed model to the given
 * subscriber. One instance is shared by every UserPresenter.
 */
public class UserController extends BaseController {

    /**
     * getInstance creates this lazily. The instance has no fields of its own, so sharing it across
     * presenters carries no per-caller state.
     */
    private static UserController mInstance;

    /**
     * The unlocked check skips locking once the instance exists. The second check inside the lock
     * keeps two first callers from each creating one.
     */
    public static UserController getInstance() {
        if (mInstance == null) {
            synchronized (UserController.class) {
                if (mInstance == null) {
                    mInstance = new UserController();
                }
            }
        }
        return mInstance;
    }

    /**
     * Private, so every caller goes through getInstance.
     */
    private UserController() {
    }

    /**
     * Only a parsed response reaches the subscriber, through onNext; a failure calls nothing on it.
     */
    private <T extends BaseModel> void post(IBaseInput input, Class<T> cls, final Subscriber<? super T> subscriber) {
        // Even on success only onNext is called and onCompleted is never sent, so nothing
        // downstream can rely on completion.
        NewHttpUtils.requestPostAsync(input, cls, new NewHttpUtils.HttpResponseHandler<T>() {
            @Override
            public void onSuccess(T t) {
                subscriber.onNext(t);
            }

            @Override
            public void onFailure(ErrorCode errorCode) {
            }
        });
    }

    /**
     * Password, SMS-code and WeChat logins differ only in the Input builder; all three parse into
     * LoginModel.
     */
    public void login(String mobile, String password, Subscriber<? super LoginModel> subscriber) {
        post(LoginModel.Input.buildInput(mobile, password), LoginModel.class, subscriber);
    }

    public void fastLogin(String mobile, String code, Subscriber<? super LoginModel> subscriber) {
        post(LoginModel.Input.buildFastInput(mobile, code), LoginModel.class, subscriber);
    }

    public void login3(String unionId, Subscriber<? super LoginModel> subscriber) {
        post(LoginModel.Input.buildWechatInput(unionId), LoginModel.class, subscriber);
    }

    /** The reply's type is the requested one: the screens pick their countdown by it. */
    public void getCode(String mobile, final int type, final Subscriber<? super PhoneCodeModel> subscriber) {
        // post can't be reused here, because it hands the model straight on with no place to set
        // type first.
        NewHttpUtils.requestPostAsync(PhoneCodeModel.Input.buildInput(mobile, type), PhoneCodeModel.class,
            new NewHttpUtils.HttpResponseHandler<PhoneCodeModel>() {
                @Override
                public void onSuccess(PhoneCodeModel t) {
                    // Overwrites whatever type the server sent, so a type-1 request always answers
                    // with type 1.
                    t.type = type;
                    subscriber.onNext(t);
                }

                @Override
                public void onFailure(ErrorCode errorCode) {
                }
            });
    }

    public void bindPhoneNum(String mobile, String code, String unionId,
        Subscriber<? super BindingPhoneModel> subscriber) {
        post(BindingPhoneModel.Input.buildInput(mobile, code, unionId), BindingPhoneModel.class, subscriber);
    }

    public void registSimple(String mobile, String code, String invitationCode, String unionId,
        Subscriber<? super RegistResultModel> subscriber) {
        // invitationCode and unionId go to the builder as given, empty or null included.
        post(RegistResultModel.Input.buildInput(mobile, code, invitationCode, unionId), RegistResultModel.class,
            subscriber);
    }

    public void reSetPasswd(String mobile, String code, String password,
        Subscriber<? super ResetPasswdModel> subscriber) {
        post(ResetPasswdModel.Input.buildInput(mobile, code, password), ResetPasswdModel.class, subscriber);
    }

    /** The reply's jumpUrl is the one checked: the callers act on it. */
    public void checkLogin(final String jumpUrl, final Subscriber<? super CheckLoginModel> subscriber) {
        // Like getCode, this needs its own handler so jumpUrl can be set before onNext.
        NewHttpUtils.requestPostAsync(CheckLoginModel.Input.buildInput(jumpUrl), CheckLoginModel.class,
            new NewHttpUtils.HttpResponseHandler<CheckLoginModel>() {
                @Override
                public void onSuccess(CheckLoginModel t) {
                    t.jumpUrl = jumpUrl;
                    subscriber.onNext(t);
                }

                @Override
                public void onFailure(ErrorCode errorCode) {
                }
            });
    }

    /**
     * Takes no arguments; the Input builder alone defines the request, as for the other
     * no-argument calls below.
     */
    public void checkAppVersion(Subscriber<? super CheckAppVersionModel> subscriber) {
        post(CheckAppVersionModel.Input.buildInput(), CheckAppVersionModel.class, subscriber);
    }

    public void getUserInfo(Subscriber<? super UserInfoModel> subscriber) {
        post(UserInfoModel.Input.buildInput(), UserInfoModel.class, subscriber);
    }

    public void getPosterStatus(Subscriber<? super PosterStatusModel> subscriber) {
        post(PosterStatusModel.Input.buildInput(), PosterStatusModel.class, subscriber);
    }

    public void makeNewPoster(Subscriber<? super MakeNewPosterModel> subscriber) {
        post(MakeNewPosterModel.Input.buildInput(), MakeNewPosterModel.class, subscriber);
    }

    /**
     * Passes the nickname and head-image value to the builder as given.
     */
    public void updateWechatInfo(String nickName, String headImg, Subscriber<? super UpdateWeChatInfoModel> subscriber) {
        post(UpdateWeChatInfoModel.Input.buildInput(nickName, headImg), UpdateWeChatInfoModel.class, subscriber);
    }

    /**
     * Only issuerId goes to the builder. The extra values that UserPresenter hands back are never
     * sent.
     */
    public void getIntegralAndBalance(String issuerId, Subscriber<? super IntegralBalanceModel> subscriber) {
        post(IntegralBalanceModel.Input.buildInput(issuerId), IntegralBalanceModel.class, subscriber);
    }

    public void getAccountInfo(Subscriber<? super AccountInfoModel> subscriber) {
        post(AccountInfoModel.Input.buildInput(), AccountInfoModel.class, subscriber);
    }

    /**
     * key and json go to the Input builder unchanged. The reply does not carry key back, so
     * UserPresenter adds it.
     */
    public void saveAccount(int key, JSONObject json, Subscriber<? super SaveAccountModel> subscriber) {
        post(SaveAccountModel.Input.buildInput(key, json), SaveAccountModel.class, subscriber);
    }

    /** Uploads the image the uri points at; an unreadable uri sends nothing. */
    public void upLoadImg(Context context, Uri uri, final Subscriber<? super UploadImgModel> subscriber) {
        // A null stream from the resolver fails on the first read and lands in the catch, the same
        // as an unreadable uri.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            // Reads the whole file into memory in 8 KB chunks until read returns -1 or 0. For
            // example, a 20 000-byte image can arrive as 8192 + 8192 + 3616 bytes.
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            // The upload call is made while the stream is still open, but only the copied byte
            // array goes out, so closing the stream afterwards doesn't affect the request.
            NewHttpUtils.uploadAsync(UploadImgModel.Input.buildInput(), buf.toByteArray(), UploadImgModel.class,
                new NewHttpUtils.HttpResponseHandler<UploadImgModel>() {
                    @Override
                    public void onSuccess(UploadImgModel t) {
                        subscriber.onNext(t);
                    }

                    @Override
                    public void onFailure(ErrorCode errorCode) {
                    }
                });
        } catch (IOException | RuntimeException e) {
            // Runtime failures from the resolver or the upload call end here too, so a bad uri
            // never reaches the caller as an exception, and the subscriber is not called.
            e.printStackTrace();
        }
    }

    /**
     * Adding and editing share this one request; UserPresenter tells them apart only by the status
     * it reports.
     */
    public void addOrUpdateAddress(Address address, Subscriber<? super AddrUpdateModel> subscriber) {
        post(AddrUpdateModel.Input.buildInput(address), AddrUpdateModel.class, subscriber);
    }

    public void getAddressList(Subscriber<? super AddressListModel> subscriber) {
        post(AddressListModel.Input.buildInput(), AddressListModel.class, subscriber);
    }

    public void getBalanceInfo(Subscriber<? super BalanceInfoModel> subscriber) {
        post(BalanceInfoModel.Input.buildInput(), BalanceInfoModel.class, subscriber);
    }

    public void getLastWithdrawalInfo(Subscriber<? super LastWithdrawalModel> subscriber) {
        post(LastWithdrawalModel.Input.buildInput(), LastWithdrawalModel.class, subscriber);
    }

    /**
     * params go to the Input builder unchanged.
     */
    public void getBalanceDetail(Map<String, Object> params, Subscriber<? super BalanceDetailListModel> subscriber) {
        post(BalanceDetailListModel.Input.buildInput(params), BalanceDetailListModel.class, subscriber);
    }

    public void addBank(Bank bank, Subscriber<? super AddBankModel> subscriber) {
        post(AddBankModel.Input.buildInput(bank), AddBankModel.class, subscriber);
    }

    /**
     * status and page go to the builder as given; nothing here checks their range.
     */
    public void getCouponList(int status, int page, Subscriber<? super CouponListModel> subscriber) {
        post(CouponListModel.Input.buildInput(status, page), CouponListModel.class, subscriber);
    }

    public void getMyOrderCount(Subscriber<? super MyOrderCountModel> subscriber) {
        post(MyOrderCountModel.Input.buildInput(), MyOrderCountModel.class, subscriber);
    }

    /**
     * isDeliver is boxed and handed to the builder as given, null included.
     */
    public void getOrderList(Integer isDeliver, int page, Subscriber<? super OrderListModel> subscriber) {
        post(OrderListModel.Input.buildInput(isDeliver, page), OrderListModel.class, subscriber);
    }

    /**
     * id is a boxed Long, passed straight through with null included.
     */
    public void getOrderDetail(Long id, Subscriber<? super OrderDetailModel> subscriber) {
        post(OrderDetailModel.Input.buildInput(id), OrderDetailModel.class, subscriber);
    }

    /**
     * Confirming receipt sends only the order id; the row position stays in UserPresenter.
     */
    public void receive(Long id, Subscriber<? super OrderReceiveModel> subscriber) {
        post(OrderReceiveModel.Input.buildInput(id), OrderReceiveModel.class, subscriber);
    }

    public void checkLogistics(Long id, Subscriber<? super CheckLogisticsModel> subscriber) {
        post(CheckLogisticsModel.Input.buildInput(id), CheckLogisticsModel.class, subscriber);
    }

    /**
     * serialNum identifies the order here, in the confirm-paid call and in the cancel call alike.
     */
    public void getWaitPayDetail(String serialNum, Subscriber<? super WaitPayDetailModel> subscriber) {
        post(WaitPayDetailModel.Input.buildInput(serialNum), WaitPayDetailModel.class, subscriber);
    }

    /**
     * Confirm-paid and cancel both parse into OrderTransferModel and differ only in the Input
     * builder.
     */
    public void doOkPay(String serialNum, int payWay, Subscriber<? super OrderTransferModel> subscriber) {
        post(OrderTransferModel.Input.buildInput(serialNum, payWay), OrderTransferModel.class, subscriber);
    }

    public void doCancelOrder(String serialNum, Subscriber<? super OrderTransferModel> subscriber) {
        post(OrderTransferModel.Input.buildCancelInput(serialNum), OrderTransferModel.class, subscriber);
    }
}
