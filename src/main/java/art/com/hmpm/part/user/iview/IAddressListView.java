/*
 * Callback a view implements to receive the user's delivery address list.
 */
package art.com.hmpm.part.user.iview;

import art.com.hmpm.part.user.model.AddressListModel;
import art.com.hmpm.utils.http.base.IBaseView;

public interface IAddressListView extends IBaseView {

    void onGetAddressList(AddressListModel model);
}
