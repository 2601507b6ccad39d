/*
 * Request for binding a bank card: toJson turns the Bank into the body sent to api/mine/bank/add.
 */
package art.com.hmpm.part.user.model;

import art.com.hmpm.utils.http.base.BaseModel;

public class AddBankModel extends BaseModel {

    public static class Input extends UserInput {

        private Input(Bank bank) {
            super("api/mine/bank/add", toJson(bank));
        }

        public static Input buildInput(Bank bank) {
            return new Input(bank);
        }
    }
}
