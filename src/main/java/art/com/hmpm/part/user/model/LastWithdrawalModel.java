package art.com.hmpm.part.user.model;

import art.com.hmpm.utils.http.base.BaseModel;

/**
 * The user's last withdrawal; data null when there is none.
 */
public class LastWithdrawalModel extends BaseModel {

    public LastWithdrawalInfo data;

    public static class Input extends UserInput {

        private Input() {
            super("api/mine/withdrawal/last");
        }

        public static Input buildInput() {
            return new Input();
        }
    }
}
