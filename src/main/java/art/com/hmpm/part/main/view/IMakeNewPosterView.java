package art.com.hmpm.part.main.view;

import art.com.hmpm.part.user.model.MakeNewPosterModel;
import art.com.hmpm.utils.http.base.IBaseView;

/**
 * Receives a new poster and the screen class to open with it.
 */
public interface IMakeNewPosterView extends IBaseView {

    void onMakeNewPoster(MakeNewPosterModel model, Class cls);
}
