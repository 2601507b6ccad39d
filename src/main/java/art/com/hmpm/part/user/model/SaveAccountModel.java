package art.com.hmpm.part.user.model;

import art.com.hmpm.utils.http.base.BaseModel;

import org.json.JSONObject;

public class SaveAccountModel extends BaseModel {

    public static class Input extends UserInput {

        private Input(JSONObject json, Object... keyValues) {
            super("api/mine/account/save", json, keyValues);
        }

        /** key 1 WeChat, 2 Alipay, 3 bank card, sent as "type" beside the account's fields. */
        public static Input buildInput(int key, JSONObject json) {
            return new Input(json, "type", key);
        }
    }
}
