package art.com.hmpm.part.main.view;

import art.com.hmpm.part.user.model.PosterStatusModel;
import art.com.hmpm.utils.http.base.IBaseView;

/**
 * Receives the state of the user's poster.
 */
public interface ImPosterStatusView extends IBaseView {

    void onGetPosterStatus(PosterStatusModel model);
}
