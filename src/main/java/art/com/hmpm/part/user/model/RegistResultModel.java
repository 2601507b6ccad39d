package art.com.hmpm.part.user.model;

import art.com.hmpm.utils.http.base.BaseModel;

/**
 * Reply to a registration; on result 1 the new user is logged in.
 */
public class RegistResultModel extends BaseModel {

    public LoginModel.Data data;

    public static class Input extends UserInput {

        private Input(Object... keyValues) {
            super("api/user/register", keyValues);
        }

        /** unionId may be null; when set, the WeChat account is bound to the new user. */
        public static Input buildInput(String mobile, String code, String invitationCode, String unionId) {
            return new Input("mobile", mobile, "code", code, "invitationCode", invitationCode, "unionId", unionId);
        }
    }
}
