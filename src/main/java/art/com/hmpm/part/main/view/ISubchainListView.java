/*
 * Declares one callback that hands one SubchainListModel page to its implementer.
 */
package art.com.hmpm.part.main.view;

import art.com.hmpm.part.main.model.SubchainListModel;
import art.com.hmpm.utils.http.base.IBaseView;

/**
 * Receives a page of subchains.
 */
public interface ISubchainListView extends IBaseView {

    void onGetSubchainList(SubchainListModel model);
}
