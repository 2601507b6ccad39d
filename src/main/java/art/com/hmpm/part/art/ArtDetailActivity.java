/*
 * Detail screen for one art. initData shows the title bar, registers itself with a new
 * ArtPresenter and asks for the art by the intent's id; the answer comes back through
 * onGetArtDetail, which fills the list or shows the server message.
 */
package art.com.hmpm.part.art;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseActivity;
import art.com.hmpm.part.art.adpter.ArtDetailAdapter;
import art.com.hmpm.part.art.iview.ArtDetailView;
import art.com.hmpm.part.art.model.ArtDetailModel;

import com.ken.androidkit.util.ui.ActivityUtil;

/**
 * Shows one art, named by the Long extra "id": carousel, name, price, author, size, library number
 * and the HTML detail.
 */
public class ArtDetailActivity extends BaseActivity implements ArtDetailView {

    private RecyclerView rv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_art_detail;
    }

    @Override
    public void initView() {
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initData() {
        setTitleBarIsVISIBLE(true);
        setTitle("拍品详情");
        ArtPresenter presenter = new ArtPresenter(this);
        presenter.registArtDetailView(this);
        // Without an "id" extra, -1 is sent as the id.
        presenter.getArtDetail(getIntent().getLongExtra("id", -1));
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void onGetArtDetail(ArtDetailModel model) {
        // Needs both result 1 and a data object; a success with no data also takes the toast path.
        if (model.result == 1 && model.data != null) {
            rv.setAdapter(new ArtDetailAdapter(this, model.data));
        } else {
            ActivityUtil.toast(this, model.getMessage());
        }
    }
}
