package art.com.hmpm.part.user.model;

import art.com.hmpm.utils.http.base.BaseModel;

/**
 * Reply to a login by password, SMS code or WeChat union id. Result 1014: the union id is not
 * bound to a phone yet.
 */
public class LoginModel extends BaseModel {

    public Data data;

    public Data getData() {
        return data;
    }

    /** The login token and user; also the data of RegistResultModel and BindingPhoneModel. */
    public static class Data {
        public String token;
        public User user;
    }

    public static class Input extends UserInput {

        private Input(String url, Object... keyValues) {
            super(url, keyValues);
        }

        public static Input buildInput(String mobile, String password) {
            return new Input("api/user/login", "mobile", mobile, "password", password);
        }

        public static Input buildFastInput(String mobile, String code) {
            return new Input("api/user/fastLogin", "mobile", mobile, "code", code);
        }

        public static Input buildWechatInput(String unionId) {
            return new Input("api/user/wechatLogin", "unionId", unionId);
        }
    }
}
