package art.com.hmpm.utils.pay;

import android.app.Activity;

import com.ken.androidkit.util.ui.ActivityUtil;

import org.json.JSONObject;

/**
 * The older WeChat payment request. No WeChat payment service is present, so a request is
 * answered unpaid.
 */
public class PayUtils {

    private Activity activity;

    public void WXAPIInit(Activity activity) {
        this.activity = activity;
    }

    public void sendReq(JSONObject payReq) {
        ActivityUtil.toast(activity, NewPayUtils.WX_UNPAID);
    }
}
