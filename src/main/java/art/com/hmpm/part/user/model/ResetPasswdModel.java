/*
 * Resets a password: buildInput posts the mobile, the SMS code and the new password to
 * api/user/resetPassword; the reply class adds no fields of its own.
 */
package art.com.hmpm.part.user.model;

import art.com.hmpm.utils.http.base.BaseModel;

public class ResetPasswdModel extends BaseModel {

    public static class Input extends UserInput {

        private Input(Object... keyValues) {
            super("api/user/resetPassword", keyValues);
        }

        public static Input buildInput(String mobile, String code, String password) {
            return new Input("mobile", mobile, "code", code, "password", password);
        }
    }
}
