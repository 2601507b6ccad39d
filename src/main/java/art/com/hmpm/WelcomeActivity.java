/*
 * Runs the splash screen. After a 1.5 s pause it creates the user presenter, requests a public
 * key, asks for storage permission where needed, and then checks the app version once. A failed
 * check offers only an exit. A newer version starts a download whose progress comes from a bound
 * DownloadService. Otherwise a privacy agreement must be accepted before finish moves on. The
 * overridden finish picks the next screen from the stored login state and opens any URI the
 * activity was launched with, unless the user pressed back.
 */
package art.com.hmpm;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import art.com.hmpm.base.BaseActivity;
import art.com.hmpm.config.ArtConfig;
import art.com.hmpm.part.main.MainPresenter;
import art.com.hmpm.part.user.LLoginActivityNew;
import art.com.hmpm.part.user.UserPresenter;
import art.com.hmpm.part.user.iview.ICheckAppVersionView;
import art.com.hmpm.part.user.iview.ILoginView;
import art.com.hmpm.part.user.model.CheckAppVersionModel;
import art.com.hmpm.part.user.model.LoginModel;
import art.com.hmpm.part.user.model.User;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.utils.CustomAlertDialog;
import art.com.hmpm.utils.DownLoadListener;
import art.com.hmpm.utils.service.DownloadService;
import art.com.hmpm.web.WebUtils;

import com.ken.androidkit.util.ui.ActivityUtil;

/**
 * getAppTasks and finishAndRemoveTask, used by both exit buttons, need API 21.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class WelcomeActivity extends BaseActivity implements ILoginView, ICheckAppVersionView, ViewPager.OnPageChangeListener, DownLoadListener {


    private Button btnJump;
    private ImageView ivad;
    private UserPresenter presenter;
    /**
     * Set by onBackPressed so that finish skips navigating onward.
     */
    private boolean onBackPressed = false;
    /**
     * Seconds left on the skip button. adHandler counts this down to 0 and finishes on the
     * following message.
     */
    private int countdown = 4;
    private ProgressBar progressBar;
    private ConstraintLayout layoutPb;
    private TextView tvPb;

    @Override
    public int getLayoutId() {
        // Side effect: the window is made fullscreen while the layout id is being fetched.
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_welcome;
    }

    @Override
    public void initView() {
        progressBar = findViewById(R.id.pb);
        layoutPb = findViewById(R.id.ly_pb);
        tvPb = findViewById(R.id.tv_pb);
    }

    @Override
    public void initData() {

    }


    /**
     * Returns the intent's data URI as a string, or null when the activity was not opened with
     * one. The scheme is only printed.
     */
    private String openFromOut() {
        Intent intent = getIntent();
        String scheme = intent.getScheme();

        Uri data = intent.getData();

        System.out.println("scheme:" + scheme);
        if (data != null) {
            return data.toString();
        }
        return null;

    }

    @Override
    public void initEvent() {
        // The sleep and initApp run on this background thread, not on the main thread. An
        // interrupt during the 1.5 s sleep skips initApp entirely.
        Thread thread = new Thread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                    initApp();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();

    }

    private void initApp() {
        presenter = new UserPresenter(this);
        presenter.registCheckAppVersionView(this);
        new MainPresenter(this).getPublicKey();
        checkAppPermission();
    }

    /**
     * Below API 23 there are no runtime permissions, so the flow goes straight to the version
     * check. Otherwise a missing permission requests both storage permissions with code 101 and
     * stops here; onRequestPermissionsResult resumes the flow.
     */
    private void checkAppPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!AppUtils.hasPermisstions(writePermission)) {
                requestPermissions(writePermission, 101);
                return;
            }
            checkAppVersion();
        } else {
            checkAppVersion();
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Each scroll callback queues another message 3 s later: what 2 for page 1 and what 1 for
        // other pages. adHandler treats both alike.
        if (position == 1) {
            Message message = adHandler.obtainMessage();
            message.obj = position;
            message.what = 2;
            adHandler.sendMessageDelayed(message, 3000);
        } else {
            Message message = adHandler.obtainMessage();
            message.obj = position;
            message.what = 1;
            adHandler.sendMessageDelayed(message, 3000);
        }
    }

    @Override
    public void onPageSelected(int position) {


    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void updateUserInfo(LoginModel model) {
        // Result 1 stores the login data; any other result marks the stored user as logged out.
        // The message is logged in both cases.
        if (model.result == 1) {
            User user = model.getData().user;
            AppUtils.login(this, model.data);
        } else {

            AppUtils.edit_user(this, "isLogin", false);
        }
        Log.i("LoginModel", model.getMessage());
    }

    private boolean checkVersionSuccess;

    /**
     * Null data or a result other than 1 shows a dialog whose button finishes and removes all app
     * tasks.
     */
    @Override
    public void onCheckAppVersion(CheckAppVersionModel model) {
        if (model.data == null || model.result != 1) {

            CustomAlertDialog alertDialog = AppUtils.getAlertDialog(this, "更新请求失败，退出重试", "确认", null, false, new DialogInterface.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                    for (ActivityManager.AppTask task : am.getAppTasks()) {
                        task.finishAndRemoveTask();
                    }
                }
            }, null);

            alertDialog.setMsgGravity(Gravity.CENTER);
            alertDialog.show();

            return;
        }
        // Only reached with result 1. When isInstallVersionApk is true the download starts with
        // this activity as its listener; otherwise the agreement step follows.
        if (model.result == 1) {
            CheckAppVersionModel.Result data = model.data;
            if (AppUtils.isInstallVersionApk(this, data.versionCode)) {
                AppUtils.downLoadNewApp(this, data.downloadUrl, data.content, this);
            } else {
                toMain();
            }
        }
    }

    private void toMain() {
        showAgreement();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void showAgreement() {
        // If the agreement was already accepted, finish runs at once and moves on to the next
        // screen.
        if (AppUtils.getAgreement(this)) {
            finish();
            return;
        }

        // %s takes ArtConfig.URL_MOB_RULE, which is placed as the target of the anchor inside the
        // message.
        String msg = String.format("" +
                "欢迎您使用青禾藏品！我们非常重视您的隐私保护和个人信息保护，特别提示您阅读并充分理解“APP推送隐私政策”各条款。\n" +
                "您可以阅读<a href=\"%s\">《APP推送隐私政策》</a>全文了解详细信息。如您同意，请点击“同意”开始接受我们的服务", ArtConfig.URL_MOB_RULE);
        CustomAlertDialog alertDialog = AppUtils.getAlertDialog(this, msg,
                "同意", "暂不使用", false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Accepting stores the agreement, so later launches skip this dialog.
                        AppUtils.setAgreement(WelcomeActivity.this, true);
                        dialog.dismiss();
                        finish();
                    }
                }, new DialogInterface.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining ends every task of the app, not just this activity.
                        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                        for (ActivityManager.AppTask task : am.getAppTasks()) {
                            task.finishAndRemoveTask();
                        }
                    }
                });

        // Not cancelable, so the user has to pick one of the two buttons.
        alertDialog.setCancelable(false);
        alertDialog.setTitle("APP推送隐私政策");
        alertDialog.setScrollHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.show();

    }

    @Override
    public void startDownload(String url) {
        // Shows the progress area before binding. isBindService records whether bindService
        // succeeded, so unbinding happens only while bound.
        layoutPb.setVisibility(View.VISIBLE);
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("download_url", url);
        isBindService = bindService(intent, conn, Service.BIND_AUTO_CREATE);
    }

    private boolean isBindService;
    /**
     * Progress runs from 0 to 1 and is shown as a percentage: 0.42 becomes 42 %. It unbinds once,
     * at exactly 1 or else at destroy, guarded by isBindService.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) iBinder;
            DownloadService service = binder.getService();
            service.setOnProgressListener(new DownloadService.OnProgressListener() {

                @Override
                public void onProgress(float progress) {
                    Log.i("WelcomActivity", "下载进度：" + progress);
                    int percent = (int) (progress * 100);
                    progressBar.setProgress(percent);
                    tvPb.setText(percent + " %");
                    if (progress == 1 && isBindService) {
                        unbindService(conn);
                        isBindService = false;
                        ActivityUtil.toast(WelcomeActivity.this, "下载完成！");
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    @Override
    protected void onDestroy() {
        // Unbinds when the download has not reached 1, because conn unbinds itself only on
        // completion.
        if (isBindService) {
            unbindService(conn);
            isBindService = false;
        }
        super.onDestroy();
    }

    /**
     * Both are requested together under request code 101.
     */
    String[] writePermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};


    @Override
    public void onBackPressed() {
        onBackPressed = true;
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied result shows a toast and stops, leaving the screen waiting; only a fully
        // granted result moves on to the version check. An empty result array is ignored.
        if (requestCode == 101 && grantResults.length > 0) {
            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    ActivityUtil.toast(this, "为了您能正常使用该软件，请您授权存储权限");
                    return;
                }
            }
            checkAppVersion();
        }
    }

    public void checkAppVersion() {
        // The flag is set right after the request, not on success, so the presenter is asked at
        // most once even if permission results arrive again.
        if (!checkVersionSuccess) {
            presenter.checkAppVersion();
            checkVersionSuccess = true;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void finish() {
        super.finish();
        // Cleared so that the countdown callback stops rescheduling once finish has run.
        if (adHandler != null) {
            adHandler = null;
        }
        // A back press leaves without opening another screen. Otherwise the next screen is login
        // when the user is not logged in, else MainActivity, and a URI from the launching intent
        // is opened as well.
        if (!onBackPressed) {
            if (!AppUtils.isLogin(this)) {
                Intent intent = new Intent();
                intent.setClass(this, LLoginActivityNew.class);
                startActivity(intent);
            } else{
                startActivity(new Intent(this, MainActivity.class));
            }
            String link=openFromOut();

            if(link!=null){
                WebUtils.openOtherActivity(this, link);
            }
            super.finish();
        } else {
            super.finish();
        }
    }

    Handler adHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Example: starting from 4, four messages one second apart show 3, 2, 1 and 0, and the
            // fifth calls finish.
            if (countdown == 0) {

                finish();
            } else {

                countdown--;
                btnJump.setText("跳过(" + countdown + "s)");
                if (adHandler != null) {
                    adHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    };

}
