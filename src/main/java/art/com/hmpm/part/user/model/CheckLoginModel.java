package art.com.hmpm.part.user.model;

import art.com.hmpm.utils.http.base.BaseModel;

/**
 * Reply to a login check: result 1 when logged in. jumpUrl is the string the check was made with.
 */
public class CheckLoginModel extends BaseModel {

    public String jumpUrl;

    public static class Input extends UserInput {

        private Input(Object... keyValues) {
            super("api/user/checkLogin", keyValues);
        }

        public static Input buildInput(String jumpUrl) {
            return new Input("jumpUrl", jumpUrl);
        }
    }
}
