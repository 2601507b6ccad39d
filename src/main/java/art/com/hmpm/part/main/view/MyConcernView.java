package art.com.hmpm.part.main.view;

import art.com.hmpm.part.main.model.MyConcernModel;
import art.com.hmpm.utils.http.base.IBaseView;

/**
 * Receives the topics the user follows.
 */
public interface MyConcernView extends IBaseView {

    void onGetMyConcernView(MyConcernModel model);
}
