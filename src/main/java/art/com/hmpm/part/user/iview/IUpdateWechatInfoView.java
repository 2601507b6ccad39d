/*
 * Callback receiving the WeChat info update reply and a Class value passed with it.
 */
package art.com.hmpm.part.user.iview;

import art.com.hmpm.part.user.model.UpdateWeChatInfoModel;
import art.com.hmpm.utils.http.base.IBaseView;

public interface IUpdateWechatInfoView extends IBaseView {

    void onUpdateWechatInfoResult(UpdateWeChatInfoModel model, Class cls);
}
