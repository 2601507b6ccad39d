/*
 * Callback receiving an image upload reply and an integer key passed with it.
 */
package art.com.hmpm.part.user.iview;

import art.com.hmpm.part.user.model.UploadImgModel;
import art.com.hmpm.utils.http.base.IBaseView;

public interface IUploadImageView extends IBaseView {

    void onUploadResult(UploadImgModel model, int key);
}
