/*
 * Shows one integral-shop item. On start it registers itself with a new TransactionPresenter and
 * requests the item's detail. When the response has result 1, it fills the image, name, integral
 * price, stock and description views. Any other result shows the server's message in a toast
 * instead.
 */
package art.com.hmpm.part.integralShop;

import android.widget.ImageView;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseActivity;
import art.com.hmpm.config.ArtConfig;
import art.com.hmpm.part.integralShop.iview.IExchangeArtDetailView;
import art.com.hmpm.part.integralShop.model.ExchangeArtDetailModel;
import art.com.hmpm.part.integralShop.model.IntegralCommodity;

import com.ken.androidkit.util.ui.ActivityUtil;
import com.squareup.picasso.Picasso;

/**
 * Detail of the exchange item in the "id" extra (a Long).
 */
public class HMIntegralArtDetailActivity extends BaseActivity implements IExchangeArtDetailView {

    @Override
    public int getLayoutId() {
        return R.layout.activity_integral_art_detail;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        setTitleBarIsVISIBLE(true);
        setTitle("商品详情");
        TransactionPresenter presenter = new TransactionPresenter(this);
        presenter.registExchangeArtDetailView(this);
        // A missing "id" extra falls back to -1, which is boxed and still sent as the item id.
        presenter.getExchangeArtDetail(getIntent().getLongExtra("id", -1));
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void onGetExchangeArtDetail(ExchangeArtDetailModel model) {
        // Only result 1 counts as success; the fields of data are not read on any other result.
        if (model.result != 1) {
            ActivityUtil.toast(this, model.message);
            return;
        }
        IntegralCommodity c = model.data;
        // The image URL is ArtConfig.IMAGE_PATH with the item's img appended.
        Picasso.with(this).load(ArtConfig.IMAGE_PATH + c.img).into((ImageView) findViewById(R.id.iv_img));
        ((TextView) findViewById(R.id.tv_name)).setText(c.name);
        ((TextView) findViewById(R.id.tv_integral)).setText(c.integralPrice + "积分");
        ((TextView) findViewById(R.id.tv_stock)).setText("库存：" + c.stock);
        ((TextView) findViewById(R.id.tv_des)).setText(c.description);
    }
}
