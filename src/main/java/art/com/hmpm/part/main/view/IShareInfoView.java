/*
 * Declares one callback that hands a ShareMessageModel reply to its implementer.
 */
package art.com.hmpm.part.main.view;

import art.com.hmpm.part.main.model.ShareMessageModel;
import art.com.hmpm.utils.http.base.IBaseView;

/**
 * Receives a share text.
 */
public interface IShareInfoView extends IBaseView {

    void onGetShareInfo(ShareMessageModel model);
}
