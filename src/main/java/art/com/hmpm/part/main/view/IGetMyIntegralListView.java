package art.com.hmpm.part.main.view;

import art.com.hmpm.part.user.model.IntegralListModel;
import art.com.hmpm.utils.http.base.IBaseView;

/**
 * Receives a page of the user's integral.
 */
public interface IGetMyIntegralListView extends IBaseView {

    void onGetMyIntegralListResult(IntegralListModel model);
}
