package art.com.hmpm.part.integralShop.iview;

import art.com.hmpm.part.integralShop.model.SubchainModel;
import art.com.hmpm.utils.http.base.IBaseView;

/**
 * Receives the detail of a subchain.
 */
public interface ISubChainDetailView extends IBaseView {

    void onGetSubchainDetail(SubchainModel model);
}
