package art.com.hmpm.part.user.model;

import art.com.hmpm.utils.http.base.BaseModel;

import com.google.gson.JsonObject;

/**
 * The user's payment accounts: data holds "weChatPay", "aliPay" ({accountCode, accountName}),
 * "unionPay" ({accountName, bankName, subbranchAddress, accountCode}) and "mobile".
 */
public class AccountInfoModel extends BaseModel {

    public JsonObject data;

    public static class Input extends UserInput {

        private Input() {
            super("api/mine/account/info");
        }

        public static Input buildInput() {
            return new Input();
        }
    }
}
