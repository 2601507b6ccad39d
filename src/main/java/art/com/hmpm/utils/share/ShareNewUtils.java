/*
 * Shows a bottom dialog with a WeChat button and a cancel button, and shares a title, text, image
 * URL and link to WeChat friends through ShareSDK, with a toast for the outcome. The points flag
 * is static, so its last setting applies to every panel opened afterwards.
 */
package art.com.hmpm.utils.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import art.com.hmpm.R;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

import com.ken.androidkit.util.ui.ActivityUtil;

import java.util.HashMap;

/**
 * The share panel: share to WeChat friends through the share service. "With integral" marks a
 * share that earns points.
 */
public class ShareNewUtils {

    /**
     * Read each time a panel is built, so setWithintegral must come before initShareView to take
     * effect for that panel.
     */
    private static boolean withIntegral;

    /**
     * The share service needs no set-up here.
     */
    public static void initShareSDk(Activity activity) {
    }

    public static void setWithintegral(boolean integral) {
        withIntegral = integral;
    }

    public static void initShareView(final Activity activity, final String title, final String titleC,
        final String content, final String imgUrl, final String url) {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_share);
        Window window = dialog.getWindow();
        // Pinned to the bottom edge at full width, with the height of its content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The points note is shown only for a share that earns points, and is removed from the
        // layout otherwise.
        dialog.findViewById(R.id.tv_share_integral).setVisibility(withIntegral ? View.VISIBLE : View.GONE);
        // One listener serves both buttons: it always closes the panel first, then only the WeChat
        // button shares, and cancel just closes.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (v.getId() == R.id.tv_share_wechat) {
                    share(activity, title, content, imgUrl, url);
                }
            }
        };
        dialog.findViewById(R.id.tv_share_wechat).setOnClickListener(click);
        dialog.findViewById(R.id.tv_share_cancel).setOnClickListener(click);
        dialog.show();
    }

    private static void share(final Activity activity, String title, String content, String imgUrl, String url) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(content);
        params.setImageUrl(imgUrl);
        params.setUrl(url);
        // A new Wechat platform is made for each share, so each share has its own listener.
        Platform platform = new Wechat();
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> result) {
                ActivityUtil.toast(activity, "分享成功");
            }

            @Override
            public void onError(Platform p, int action, Throwable error) {
                // Any error is reported as a likely missing WeChat app, whatever the cause.
                ActivityUtil.toast(activity, "分享失败，请检查微信是否已安装");
            }

            @Override
            public void onCancel(Platform p, int action) {
                ActivityUtil.toast(activity, "分享取消");
            }
        });
        platform.share(params);
    }
}
