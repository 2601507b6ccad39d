/*
 * Reply holding the wallet Balance; Input calls api/mine/balance with no parameters.
 */
package art.com.hmpm.part.user.model;

import art.com.hmpm.utils.http.base.BaseModel;

public class BalanceInfoModel extends BaseModel {

    public Balance data;

    public static class Input extends UserInput {

        private Input() {
            super("api/mine/balance");
        }

        public static Input buildInput() {
            return new Input();
        }
    }
}
