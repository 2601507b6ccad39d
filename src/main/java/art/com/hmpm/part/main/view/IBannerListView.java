/*
 * Declares one callback that hands the banner list reply, a BannerListModel, to its implementer.
 */
package art.com.hmpm.part.main.view;

import art.com.hmpm.part.main.model.BannerListModel;
import art.com.hmpm.utils.http.base.IBaseView;

/**
 * Receives the home banner slides.
 */
public interface IBannerListView extends IBaseView {

    void onGetBannerListView(BannerListModel result);
}
