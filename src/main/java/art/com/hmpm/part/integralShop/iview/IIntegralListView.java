package art.com.hmpm.part.integralShop.iview;

import art.com.hmpm.part.integralShop.model.IntegralListNewModel;
import art.com.hmpm.utils.http.base.IBaseView;

/**
 * Receives one page of the integral list.
 */
public interface IIntegralListView extends IBaseView {

    void onGetIntegralList(IntegralListNewModel model);
}
