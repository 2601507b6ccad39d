/*
 * Sends the WeChat nickname and head image to api/user/updateWechatInfo, the two values the
 * profile-sharing WeChat sign-in in AppUtils hands back.
 */
package art.com.hmpm.part.user.model;

import art.com.hmpm.utils.http.base.BaseModel;

public class UpdateWeChatInfoModel extends BaseModel {

    public static class Input extends UserInput {

        private Input(Object... keyValues) {
            super("api/user/updateWechatInfo", keyValues);
        }

        public static Input buildInput(String nickName, String headImg) {
            return new Input("nickName", nickName, "headImg", headImg);
        }
    }
}
