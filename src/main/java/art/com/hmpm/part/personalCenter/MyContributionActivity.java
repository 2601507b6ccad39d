package art.com.hmpm.part.personalCenter;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseActivity;
import art.com.hmpm.config.AppRes;
import art.com.hmpm.web.WebUtils;

/**
 * The contribution entry. PersonalCenterFragment uses this class as the poster flow's target and
 * opens the contribution web page for it; started directly, it opens that page and closes.
 */
public class MyContributionActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_contribution;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        WebUtils.toEntranceAddV4(this, 3, AppRes.URL_HMMYCONTRIBUTE);
        finish();
    }

    @Override
    public void initEvent() {
    }
}
