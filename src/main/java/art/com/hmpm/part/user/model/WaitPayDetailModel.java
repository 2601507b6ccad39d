/*
 * Fetches one order by its serialNum from api/mine/order/waitPay; the reply's data holds that
 * order's details for the payment screen.
 */
package art.com.hmpm.part.user.model;

import art.com.hmpm.part.art.model.WaitPayDetail;
import art.com.hmpm.utils.http.base.BaseModel;

/**
 * A consignment order waiting for the buyer's offline payment.
 */
public class WaitPayDetailModel extends BaseModel {

    public WaitPayDetail data;

    public static class Input extends UserInput {

        private Input(Object... keyValues) {
            super("api/mine/order/waitPay", keyValues);
        }

        /**
         * The serialNum key is the same one OrderTransferModel's paid and cancel requests send.
         */
        public static Input buildInput(String serialNum) {
            return new Input("serialNum", serialNum);
        }
    }
}
