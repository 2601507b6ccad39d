package art.com.hmpm.part.main.view;

import art.com.hmpm.part.main.model.JFBannerListModel;
import art.com.hmpm.utils.http.base.IBaseView;

/**
 * Receives the integral hall's banner slides.
 */
public interface IJFBannerListView extends IBaseView {

    void onGetBannerListView(JFBannerListModel model);
}
