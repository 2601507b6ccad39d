/*
 * Drives the personal center screen, switching the layout between a logged-out and a logged-in
 * state each time it loads, resumes or is shown again, from the user info that UserPresenter
 * delivers to onGetUserInfo. The logged-in state also asks for the poster status, which is cached
 * in posterStatus and decides what the contribution and poster buttons do. Clicks are routed in
 * onClick: some open pages or activities directly, and the rest are sent to presenter.checkLogin
 * with the view id as a string. onCheckLoginResult then parses that id back and routes it through
 * jumpUrl. Making a poster can need WeChat authorization, whose outcome arrives on the handler and
 * loops back into makeNewPoster with the same target class.
 */
package art.com.hmpm.part.personalCenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import art.com.hmpm.MainActivity;
import art.com.hmpm.R;
import art.com.hmpm.base.BaseFragment;
import art.com.hmpm.config.AppRes;
import art.com.hmpm.part.main.model.UserInfoModel;
import art.com.hmpm.part.main.view.IMakeNewPosterView;
import art.com.hmpm.part.main.view.ImPosterStatusView;
import art.com.hmpm.part.user.HMMyAccountCenterActivity;
import art.com.hmpm.part.user.HMMyCouponListActivity;
import art.com.hmpm.part.user.HMSetAddrActivity;
import art.com.hmpm.part.user.UserPresenter;
import art.com.hmpm.part.user.iview.ICheckLoginView;
import art.com.hmpm.part.user.iview.IUpdateWechatInfoView;
import art.com.hmpm.part.user.iview.IUserView;
import art.com.hmpm.part.user.model.CheckLoginModel;
import art.com.hmpm.part.user.model.LoginUserModel;
import art.com.hmpm.part.user.model.MakeNewPosterModel;
import art.com.hmpm.part.user.model.PosterStatusModel;
import art.com.hmpm.part.user.model.UpdateWeChatInfoModel;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.web.WebUtils;

import cn.sharesdk.wechat.friends.Wechat;

import com.ken.androidkit.util.ApkInfo;
import com.ken.androidkit.util.ApkUtil;
import com.ken.androidkit.util.ui.ActivityUtil;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener, IUserView, ImPosterStatusView, IMakeNewPosterView, IUpdateWechatInfoView, ICheckLoginView {
    private MainActivity mainActivity;
    ImageView ivLoginIcon;
    private TextView tvNickName, tvRegist, tvLogin, tvCopyInvitationCode, tvInvitationCode;
    private LinearLayout lyUnLogin;
    private UserPresenter presenter;
    private CardView cvContribution, cvPoster;
    private ImageView ivHead;
    private LinearLayout ll_banner;
    /**
     * Receives the outcome of the WeChat authorization started from onMakeNewPoster. For what 1,
     * msg.obj must be a map with the keys nickName, headImg and cla, where cla is the target
     * activity class; they go to updateWechatInfo, whose answer comes back in
     * onUpdateWechatInfoResult. For 2 and 3, a toast is shown and the poster flow stops.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                    String nickName = (String) map.get("nickName");
                    String headImg = (String) map.get("headImg");
                    Class cls = (Class) map.get("cla");
                    presenter.updateWechatInfo(nickName, headImg, cls);
                    break;
                case 2:
                    Throwable t = (Throwable) msg.obj;
                    ActivityUtil.toast(getContext(), "请检查微信是否已登录");
                    break;
                case 3:
                    ActivityUtil.toast(getContext(), "授权取消");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private TextView tvLabelPoster, cbMyCoupon;
    /**
     * Holds the last poster status the server returned successfully. It stays null until the first
     * successful response, and only a status of 2 lets the poster and contribution buttons open
     * without calling makeNewPoster.
     */
    private PosterStatusModel.PosterStatus posterStatus;

    public int getLayoutId() {
        return R.layout.fragment_personal_center_new;
    }

    protected void initView() {
        ivLoginIcon = findViewById(R.id.login_icon);
        tvRegist = findViewById(R.id.tv_regist);
        tvLogin = findViewById(R.id.tv_login);
        lyUnLogin = findViewById(R.id.line_unLogin);
        tvCopyInvitationCode = findViewById(R.id.copy_invitation_code);
        tvNickName = findViewById(R.id.nick_name);
        tvInvitationCode = findViewById(R.id.invitation_code);
        cvContribution = findViewById(R.id.btn_contribution);
        cvPoster = findViewById(R.id.btn_poster);
        tvLabelPoster = findViewById(R.id.tv_label_poster);
        ivHead = findViewById(R.id.head_img);
        cbMyCoupon = findViewById(R.id.myCoupon);
        ll_banner = findViewById(R.id.ll_banner);
        TextView currentVer = findViewById(R.id.current_ver);
        // Shows the version as versionName_versionCode, for example 1.2 and 12 give "版本：1.2_12".
        // If no apk info is found, only the prefix is shown.
        currentVer.setText("版本：" + getCurrentVersion());
    }

    /**
     * initEvent dereferences presenter, so it relies on this method having run first. getUserInfo
     * starts the first load here, before any resume or re-show refresh.
     */
    protected void initData() {
        mainActivity = (MainActivity) getActivity();
        presenter = new UserPresenter(getActivity());
        presenter.registUserInfoView(this);
        presenter.registCheckLoginView(this);
        getUserInfo();
    }


    protected void initEvent() {
        // Each direct child of these containers gets this fragment as its listener. Their ids are
        // not matched in onClick, so they fall through to the checkLogin route.
        setChildOnClickListener(R.id.ll_1, this);
        setChildOnClickListener(R.id.ll_2, this);
        setChildOnClickListener(R.id.ll_3, this);
        setChildOnClickListener(R.id.ll_4, this);
        tvRegist.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        findViewById(R.id.iv_setting).setOnClickListener(this);
        findViewById(R.id.banner).setOnClickListener(this);
        findViewById(R.id.myDuiHuanOrder).setOnClickListener(this);
        findViewById(R.id.iv_activity).setOnClickListener(this);
        tvCopyInvitationCode.setOnClickListener(this);
        cvContribution.setOnClickListener(this);
        cvPoster.setOnClickListener(this);
        tvNickName.setOnClickListener(this);
        presenter.registPosterStatusView(this);
        presenter.registMakeNewPosterView(this);
        presenter.registUpdateWechatInfoView(this);
        presenter.registUserInfoView(this);
        AppUtils.onEvent("UserCenter");
    }

    /**
     * Only direct children are wired. Views nested deeper inside a child receive no listener from
     * here.
     */
    private void setChildOnClickListener(int viewGroupId, View.OnClickListener listener) {
        ViewGroup viewGroup = findViewById(viewGroupId);
        for (int i = 0, len = viewGroup.getChildCount(); i < len; i++) {
            viewGroup.getChildAt(i).setOnClickListener(listener);
        }
    }


    /**
     * Some ids are handled directly: settings, login, register, banner and the exchange order
     * page, with the last two sending logged-out users to login. Any id without its own branch
     * ends in the final else, so that page opens only after the server confirms the login.
     */
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.nick_name) {
            if (AppUtils.isLogin(getContext())) {
                startActivity(new Intent(getContext(), SettingActivity.class));
            } else {
                WebUtils.login(getContext());
            }
        } else if (viewId == R.id.iv_setting) {
            if (AppUtils.isLogin(getContext())) {
                startActivity(new Intent(getContext(), SettingActivity.class));
            } else {
                WebUtils.login(getContext());
            }
        } else if (viewId == R.id.rule) {
            WebUtils.toEntranceAddV4(getContext(), 3, "http://auction.example/primary/HMRuleYHZN.do");
            AppUtils.onEvent("Guide_Click");
        } else if (viewId == R.id.notice) {
            WebUtils.toEntranceAddV4(getContext(), 3, "http://auction.example/primary/HMRuleFXTS.do?");
            AppUtils.onEvent("Risk_Click");
        } else if (viewId == R.id.rulelist) {
            WebUtils.toEntranceAddV4(getContext(), 3, "http://auction.example/member/HMRulesList.do");
            AppUtils.onEvent("rules_Click");
        } else if (viewId == R.id.tv_login) {
            WebUtils.login(getContext());
        } else if (viewId == R.id.tv_regist) {
            WebUtils.regist(getContext());
        } else if (viewId == R.id.copy_invitation_code) {
            copyInvitationCode();
        } else if (viewId == R.id.btn_contribution) {
            AppUtils.onEvent("MyFriend");
            // A null status means none has been fetched yet or the fetch failed. That case, or any
            // status other than 2, asks the server for a poster and passes the target class along,
            // so the callback knows which screen to open.
            if (posterStatus != null && posterStatus.status == 2) {
                openContributionOrPosterActivity(posterStatus.poster_link, MyContributionActivity.class);
            } else {
                presenter.makeNewPoster(MyContributionActivity.class);
            }
        } else if (viewId == R.id.btn_poster) {
            if (posterStatus != null && posterStatus.status == 2) {
                openContributionOrPosterActivity(posterStatus.poster_link, MyPosterActivity.class);
            } else {
                presenter.makeNewPoster(MyPosterActivity.class);
            }
        } else if (viewId == R.id.qa) {
            WebUtils.toEntranceAddV4(getContext(), 3,
                    "https://example.sobot.com/chat/h5/v2/index.html?sysnum=YOUR_SOBOT_SYSNUM&channelid=2&groupid=YOUR_SOBOT_GROUP_ID");
        } else if (viewId == R.id.banner) {
            if (AppUtils.isLogin(getContext())) {
                WebUtils.toEntranceAddV4(getContext(), 3, "http://auction.example/primary/HMRecommend.do");
            } else {
                WebUtils.login(getContext());
            }
        } else if (viewId == R.id.myDuiHuanOrder) {
            if (AppUtils.isLogin(getContext())) {
                WebUtils.toEntranceAddV4(getContext(), 3, "http://auction.example//member/HMMyIntegralBuyOrder.do");
            } else {
                WebUtils.login(getContext());
            }
        } else {
            // The int id travels as a decimal string; for example, 2131 becomes "2131" and is
            // parsed back to 2131 in onCheckLoginResult.
            presenter.checkLogin(v.getId() + "");
        }
    }

    /**
     * The contribution target ignores posterLink and opens the fixed AppRes page in the web
     * entrance. Any other class is started as an activity with the link in the "poster_link"
     * extra.
     */
    private void openContributionOrPosterActivity(String posterLink, Class cls) {
        if (cls == MyContributionActivity.class) {
            WebUtils.toEntranceAddV4(getContext(), 3, AppRes.URL_HMMYCONTRIBUTE);
        } else {
            Intent intent = new Intent(getContext(), cls);
            intent.putExtra("poster_link", posterLink);
            startActivity(intent);
        }
    }

    private void copyInvitationCode() {
        // The code is read from AppUtils, not from the text of tvInvitationCode, so the "邀请码："
        // prefix is not copied.
        String code = AppUtils.getInvitationCode();
        AppUtils.copyClipboard(getContext(), "邀请码", code);
        AppUtils.onEvent("Copy");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, so a login or logout done on another screen shows up when the
        // user returns.
        getUserInfo();
    }

    private final String getCurrentVersion() {
        ApkInfo apkInfo = ApkUtil.getApkInfo(getActivity());
        if (apkInfo != null) {
            return apkInfo.versionName + "_" + apkInfo.versionCode;
        }
        return "";
    }


    private void getUserInfo() {
        presenter.getUserInfo();
    }

    /**
     * Puts the screen in the logged-out state by hiding the views that need an account. The
     * nickname is made INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    private void unLogin() {
        lyUnLogin.setVisibility(View.VISIBLE);
        tvCopyInvitationCode.setVisibility(View.GONE);
        tvInvitationCode.setText("登录更精彩");
        cvPoster.setVisibility(View.GONE);
        cvContribution.setVisibility(View.GONE);
        ll_banner.setVisibility(View.GONE);
        tvNickName.setVisibility(View.INVISIBLE);
        ivHead.setImageResource(R.mipmap.icon_usr);
    }

    /**
     * The nickname prefers the WeChat name and falls back to the mobile number, and both pass
     * through fomatPhoneNunmber. The avatar loads the WeChat photo URL with Picasso, or the
     * default icon if it is empty. A null invitation code shows only the prefix. The poster status
     * is fetched last, so posterStatus is only filled in for logged-in users.
     */
    private void logined(LoginUserModel userInfo) {
        // For example, a coupon count of 3 shows "代金券（3）".
        cbMyCoupon.setText(String.format("代金券（%d）", userInfo.getCouponCount()));
        String invitationCode = userInfo.getInvitationCode();
        tvNickName.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(userInfo.getNameWechat())) {
            tvNickName.setText(AppUtils.fomatPhoneNunmber(userInfo.getMobile()));
        } else {
            tvNickName.setText(AppUtils.fomatPhoneNunmber(userInfo.getNameWechat()));
        }
        if (TextUtils.isEmpty(userInfo.getPhotoWechat())) {
            ivHead.setImageResource(R.mipmap.icon_usr);
        } else {
            Picasso.with(getContext()).load(userInfo.getPhotoWechat()).into(ivHead);
        }
        lyUnLogin.setVisibility(View.GONE);
        tvCopyInvitationCode.setVisibility(View.VISIBLE);
        cvContribution.setVisibility(View.VISIBLE);
        ll_banner.setVisibility(View.VISIBLE);
        cvPoster.setVisibility(View.VISIBLE);
        tvInvitationCode.setText("邀请码：" + (invitationCode == null ? "" : invitationCode));
        presenter.getPosterStatus(); // 获取海报状态

    }

    @Override
    public void onGetUserInfo(UserInfoModel userInfoModel) {
        // A result of 1 is treated as logged in, and the data is stored through AppUtils before it
        // is shown. Every other result, including a failed session, shows the logged-out layout.
        if (userInfoModel.result == 1) {
            AppUtils.updateUserInfo(getContext(), userInfoModel.data);
            logined(userInfoModel.data);
        } else {
            unLogin();
        }
    }


    /**
     * Reached only from onCheckLoginResult after a successful login check. It maps a view id to a
     * web page, a native activity, or a MainActivity fragment picked by a name key. Ids not listed
     * here do nothing.
     */
    private void jumpUrl(int viewId) {
        if (viewId == R.id.myOrder) {
            WebUtils.toEntranceAddV4(getContext(), 3, "http://auction.example//member/HMMyOrderEnter.do");
        } else if (viewId == R.id.myBank) {

            WebUtils.toEntranceAddV4(getContext(), 3, "http://auction.example/member/HMMySellOrder.do?type=0");
            AppUtils.onEvent("MyCount_Click");
        } else if (viewId == R.id.myWallet) {
            AppUtils.onEvent("wallet_Click");
            WebUtils.toEntranceAddV4(getContext(), 3, "http://auction.example//member/HMFundsDetailed.do");
        } else if (viewId == R.id.myRobot) {
            WebUtils.toEntranceAddV4(getContext(), 3, "http://auction.example/member/HMMyBuyOrder.do?type=0");
            AppUtils.onEvent("MyOrder_Click");
        } else if (viewId == R.id.mySigning) {
            WebUtils.toEntranceAddV4(getContext(), 3, "http://auction.example/member/HMSigning.do");
        } else if (viewId == R.id.myIntegral) {
            WebUtils.toEntranceAddV4(getContext(), 3, "http://auction.example//member/HMMyIntegral.do");
        } else if (viewId == R.id.myAddr) {
            AppUtils.onEvent("AddressManagement");
            startActivity(new Intent(getContext(), HMSetAddrActivity.class));
        } else if (viewId == R.id.myPaySet) {
            AppUtils.onEvent("MyIntegral_Click");
            startActivity(new Intent(getContext(), HMMyAccountCenterActivity.class));
        } else if (viewId == R.id.myTrade) {
            mainActivity.showOtherFragment("myTrade");
        } else if (viewId == R.id.myCoupon) {
            startActivity(new Intent(getContext(), HMMyCouponListActivity.class));
        } else if (viewId == R.id.myRelease) {
            mainActivity.showOtherFragment("myRelease");
        } else if (viewId == R.id.myBoxList) {
            mainActivity.showOtherFragment("myBoxList");
        } else if (viewId == R.id.iv_activity) {
            WebUtils.toEntranceAddV4(getContext(), 3, "http://auction.example/primary/HMRecommend.do");
            WebUtils.toEntranceAddV4(getContext(), 3, "http://auction.example/member/HMPacket.do");
        } else if (viewId == R.id.myPacket) {
            WebUtils.toEntranceAddV4(getContext(), 3, "http://auction.example/member/HMPacket.do");

        } else if (viewId == R.id.qa) {
            // handled directly in onClick

        }
    }

    /*海报*/
    @Override
    public void onGetPosterStatus(PosterStatusModel posterStatusModel) {
        // When the result is not 1, the previously cached posterStatus is kept.
        if (posterStatusModel.result == 1) {
            setPosterStatus(posterStatusModel.data);
        }
    }

    private void setPosterStatus(PosterStatusModel.PosterStatus data) {
        posterStatus = data;
        switch (posterStatus.status) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
        }
    }

    @Override
    public void onMakeNewPoster(MakeNewPosterModel makeNewPosterModel, Class cls) {
        // On a result of 1, data is the poster link and the screen opens at once. If the stored
        // WeChat name or invitation code is empty, the user info is also refreshed. A result of
        // 10002 shows a consent dialog whose button starts WeChat login with the handler and cls,
        // so the target class survives the round trip. Any other result shows the server message.
        if (makeNewPosterModel.getResult() == 1) {
            if (TextUtils.isEmpty(AppUtils.getNameWeChat()) || TextUtils.isEmpty(AppUtils.getInvitationCode())) {
                presenter.getUserInfo();
            }
            openContributionOrPosterActivity(makeNewPosterModel.data, cls);
        } else if (makeNewPosterModel.getResult() == 10002) {
            AppUtils.getAlertDialog(getActivity(), "提示：系统将获得你的公开信息（头像、昵称）", "同意", null, false, (dialog, which) -> {
                AppUtils.login(new Wechat(), handler, cls);
                dialog.dismiss();
            }, null).show();
        } else {
            ActivityUtil.toast(getContext(), makeNewPosterModel.message);
        }
    }

    @Override
    public void onUpdateWechatInfoResult(UpdateWeChatInfoModel updateWeChatInfoModel, Class cls) {
        // On success, the poster is requested again with the same class, which completes this
        // loop: click, makeNewPoster, 10002, authorization, handler, updateWechatInfo, here,
        // makeNewPoster, then open.
        if (updateWeChatInfoModel.result == 1) {
            presenter.makeNewPoster(cls);
        } else {
            ActivityUtil.toast(getContext(), updateWeChatInfoModel.message);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment switched with show and hide does not get onResume when it reappears, so the
        // user info is refreshed here whenever it becomes visible.
        if (!hidden) {
            getUserInfo();
        }
    }

    @Override
    public void onCheckLoginResult(CheckLoginModel checkLoginModel) {
        // jumpUrl carries the view id string sent from onClick. It must be non-empty before it is
        // parsed back into an int for routing.
        if (checkLoginModel.result == 1
                && !TextUtils.isEmpty(checkLoginModel.jumpUrl)
                ) {
            jumpUrl(Integer.parseInt(checkLoginModel.jumpUrl));
        }
    }
}
