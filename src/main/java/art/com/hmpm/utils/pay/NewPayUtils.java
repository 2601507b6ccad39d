package art.com.hmpm.utils.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.ken.androidkit.util.ui.ActivityUtil;

import java.util.Map;

/**
 * Payments through the aggregated payment platform (WeChat, Alipay, UnionPay QR). Calls may come
 * from the web bridge's thread; every answer is shown on the UI thread. Only the Alipay service is
 * present (and it answers unpaid); WeChat and UnionPay apps are absent, so those answer unpaid.
 */
public class NewPayUtils {

    static final String WX_UNPAID = "未安装微信，支付未完成";
    private static volatile NewPayUtils instance;
    private final Handler main = new Handler(Looper.getMainLooper());

    private NewPayUtils() {
    }

    public static NewPayUtils getInstance() {
        if (instance == null) {
            synchronized (NewPayUtils.class) {
                if (instance == null) {
                    instance = new NewPayUtils();
                }
            }
        }
        return instance;
    }

    public void payWeChat(Context context, String payInfo) {
        toast(context, WX_UNPAID);
    }

    public void payAliPay(final Context context, final String payInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask((Activity) context).payV2(payInfo, true);
                toast(context, "9000".equals(result.get("resultStatus")) ? "支付成功" : "支付未完成");
            }
        }).start();
    }

    public void payCloudQuickPay(Context context, String payUrl) {
        toast(context, "未安装云闪付，支付未完成");
    }

    private void toast(final Context context, final String text) {
        main.post(new Runnable() {
            @Override
            public void run() {
                ActivityUtil.toast(context, text);
            }
        });
    }
}
