/*
 * Shows the stored account phone, the superior invitation code and the app version, and offers
 * password reset and logout through click methods named by the layout. The password reset screen
 * is started for a result, and a result code of 4 sends the user to login and closes this screen.
 */
package art.com.hmpm.part.personalCenter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseActivity;
import art.com.hmpm.part.user.ForgetPasswdActivity;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.web.WebUtils;

import com.ken.androidkit.util.ApkInfo;
import com.ken.androidkit.util.ApkUtil;

public class SettingActivity extends BaseActivity {
    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_phone)).setText(AppUtils.getUsr());
        ((TextView) findViewById(R.id.tv_superCode)).setText(AppUtils.getSuperiorInvitationCode());
        ((TextView) findViewById(R.id.tv_version)).setText("版本 " + getCurrentVersion());
    }


    private final String getCurrentVersion() {
        ApkInfo apkInfo = ApkUtil.getApkInfo(this);
        if (apkInfo != null) {
            return apkInfo.versionName + "_" + apkInfo.versionCode;
        }
        return "";
    }

    @Override
    public void initData() {
        setTitleBarIsVISIBLE(true);
        setTitle("设置");
    }

    @Override
    public void initEvent() {

    }

    /**
     * Request code 6 is not checked when the result comes back; only resultCode decides what
     * happens.
     */
    public void resetPass(View view) {
        startActivityForResult(new Intent(this, ForgetPasswdActivity.class), 6);
    }

    public void loginOut(View view) {
        AppUtils.onEvent("QuiteLogin_Click");
        // Clears the login through AppUtils, then closes the screen so the user returns to the
        // previous one.
        AppUtils.loginout(this);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 4 comes back after a password reset, which needs a fresh login.
        if (resultCode == 4) {
            // 重置密码后返回重新登录
            WebUtils.login(this);
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }
}
