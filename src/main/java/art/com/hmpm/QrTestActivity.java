/*
 * Shows a QR image from its layout and, when clicked, decodes that image with QrUtils and shows
 * the decoded text as a toast.
 */
package art.com.hmpm;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import art.com.hmpm.base.BaseActivity;
import art.com.hmpm.utils.QrUtils;
import art.com.hmpm.view.VerticalViewPager;

import com.ken.androidkit.util.ui.ActivityUtil;

public class QrTestActivity extends BaseActivity {

    private ImageView ivQr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_test;
    }

    @Override
    public void initView() {
        ivQr = findViewById(R.id.iv_qr);
    }

    @Override
    public void initData() {
        initVVP();
    }

    @Override
    public void initEvent() {

    }


    /**
     * Assumes iv_qr holds a BitmapDrawable; any other drawable makes the cast throw. Whatever
     * string QrUtils returns is shown as the toast text.
     */
    public void click(View view) {
        BitmapDrawable drawable = (BitmapDrawable) ivQr.getDrawable();
        Bitmap bitmap = drawable.getBitmap();
        String msg = QrUtils.recodeQrCode(bitmap);
        ActivityUtil.toast(this, msg);

    }
    private VerticalViewPager vvp;

    private void initVVP() {

    }
}
