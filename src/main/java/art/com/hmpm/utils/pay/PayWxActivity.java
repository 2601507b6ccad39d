package art.com.hmpm.utils.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ken.androidkit.util.ui.ActivityUtil;

/**
 * WeChat payment of the raw payInfo in its "data" extra. No WeChat payment service is present,
 * so it always returns RESULT_CANCELED, unpaid, with "errCode" -2 (cancelled).
 */
public class PayWxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.toast(this, NewPayUtils.WX_UNPAID);
        setResult(RESULT_CANCELED, new Intent().putExtra("errCode", -2));
        finish();
    }
}
