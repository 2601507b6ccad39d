/*
 * Order hub screen: four entries open HMOrderListActivity with types 0 to 3, and the right title
 * button goes to the main screen. Order counts are requested in initData, and onGetOrderCount
 * shows the p1 and p2 markers when the pending-delivery and uncollected counts are above zero.
 * onActivityResult closes this screen or reloads the counts depending on the list screen's result
 * code.
 */
package art.com.hmpm.part.user;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseActivity;
import art.com.hmpm.part.user.iview.IMyOrderCountView;
import art.com.hmpm.part.user.model.MyOrderCountModel;
import art.com.hmpm.utils.AppUtils;

import com.ken.androidkit.util.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HMMyOrderEnterActivity extends BaseActivity implements View.OnClickListener,IMyOrderCountView{

    private View p1,p2,p3;
    private UserPresenter userPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_myorder_enter;
    }

    @Override
    public void initView() {
         p1 = findViewById(R.id.p1);
         p2 = findViewById(R.id.p2);
         p3 = findViewById(R.id.p3);
    }

    @Override
    public void initData() {
        setTitleBarIsVISIBLE(true);
        setTitle("我的订单");
        setRightButtonIsVisible(true);
        setRightButtonRes(R.mipmap.icon_home);
        setBtRightClickListener(this);

        // Sets the right button's height to 20dp, converted to pixels for this device.
        ImageView btRight = getBtRight();
        ViewGroup.LayoutParams layoutParams = btRight.getLayoutParams();
        layoutParams.height = ViewUtil.dip2px(this,20);
        btRight.setLayoutParams(layoutParams);

        userPresenter = new UserPresenter(this);
        userPresenter.registMyOrderCountView(this);
        userPresenter.getMyOrderCount();
    }

    @Override
    public void initEvent() {
        findViewById(R.id.v1).setOnClickListener(this);
        findViewById(R.id.v2).setOnClickListener(this);
        findViewById(R.id.v3).setOnClickListener(this);
        findViewById(R.id.v4).setOnClickListener(this);
        // Reports the "MyOrder" event through AppUtils when the screen sets up its events.
        AppUtils.onEvent("MyOrder");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v1:
                openListActivity(0);
                break;
            case R.id.v2:
                openListActivity(1);
                break;
            case R.id.v3:
                openListActivity(2);
                break;
            case R.id.v4:
                openListActivity(3);
                break;
            case R.id.right:
                AppUtils.toMainActivity(this,0);
                break;
        }
    }

    /**
     * Passes the index as the "type" extra; request code 1 is what onActivityResult checks before
     * finishing.
     */
    private void openListActivity(int index) {
        Intent intent = new Intent(this,HMOrderListActivity.class);
        intent.putExtra("type",index);
        startActivityForResult(intent,1);
    }

    /**
     * optInt gives 0 for a missing count, which hides the marker. INVISIBLE keeps the marker's
     * space in the layout.
     */
    @Override
    public void onGetOrderCount(MyOrderCountModel model) {
        if (model.result == 1) {
            try {
                JSONObject jsonObject = new JSONObject(model.data.toString());
                int pendingDelivery = jsonObject.optInt("pendingDelivery");
                int uncollectedGoods = jsonObject.optInt("uncollectedGoods");
                jsonObject.optInt("alreadyReceived");
                p1.setVisibility(pendingDelivery > 0 ? View.VISIBLE : View.INVISIBLE);
                p2.setVisibility(uncollectedGoods > 0 ? View.VISIBLE : View.INVISIBLE);
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result 3: close this screen, result 2: reload the order counts
        if (requestCode == 1 && resultCode == 3){
            finish();
        }else if (resultCode == 2) {
            userPresenter.getMyOrderCount();
        }

    }
}
