package art.com.hmpm.part.user.model;

import art.com.hmpm.utils.http.base.BaseModel;

/**
 * Reply to binding a phone to a WeChat union id: 1 bound and logged in, 3 the phone has no account.
 */
public class BindingPhoneModel extends BaseModel {

    public LoginModel.Data data;

    public static class Input extends UserInput {

        private Input(Object... keyValues) {
            super("api/user/bindMobile", keyValues);
        }

        public static Input buildInput(String mobile, String code, String unionId) {
            return new Input("mobile", mobile, "code", code, "unionId", unionId);
        }
    }
}
