package art.com.hmpm.utils.pay;

import android.app.Activity;
import android.os.Bundle;

import art.com.hmpm.utils.AppUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Runs an Alipay payment for the "payInfo" of its "data" extra (JSON) and returns RESULT_OK only
 * for status 9000 (paid), RESULT_CANCELED otherwise.
 */
public class PayAliActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String payInfo = AppUtils.fromString(getIntent().getStringExtra("data")).optString("payInfo");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(PayAliActivity.this).payV2(payInfo, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setResult("9000".equals(result.get("resultStatus")) ? RESULT_OK : RESULT_CANCELED);
                        finish();
                    }
                });
            }
        }).start();
    }
}
