/*
 * Callback receiving the reply to adding or updating an address, plus a status value.
 */
package art.com.hmpm.part.user.iview;

import art.com.hmpm.part.user.model.AddrUpdateModel;
import art.com.hmpm.utils.http.base.IBaseView;

public interface IAddOrUpdateAddressView extends IBaseView {

    void onAddOrUpdateAddressView(AddrUpdateModel model, int status);
}
