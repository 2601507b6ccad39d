package art.com.hmpm.part.user.model;

import art.com.hmpm.utils.http.base.BaseModel;

/**
 * Reply to an SMS code request. type is the requested code type, set by the controller from the
 * request (1 register, 2 reset password, 3 login, 4 bind WeChat, 6 payment accounts).
 */
public class PhoneCodeModel extends BaseModel {

    public int type;

    public static class Input extends UserInput {

        private Input(Object... keyValues) {
            super("api/user/sendCode", keyValues);
        }

        /** mobile may be null for type 6: the server then uses the logged-in user's phone. */
        public static Input buildInput(String mobile, int type) {
            return new Input("mobile", mobile, "type", type);
        }
    }
}
