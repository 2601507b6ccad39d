package art.com.hmpm.part.user.model;

import art.com.hmpm.utils.http.base.BaseModel;

/**
 * Reply to the buyer saying a consignment order was paid offline, or cancelling it.
 */
public class OrderTransferModel extends BaseModel {

    public static class Input extends UserInput {

        private Input(String url, Object... keyValues) {
            super(url, keyValues);
        }

        /** payType 1 WeChat, 2 Alipay, 3 bank card. */
        public static Input buildInput(String serialNum, int payType) {
            return new Input("api/mine/order/paid", "serialNum", serialNum, "payType", payType);
        }

        public static Input buildCancelInput(String serialNum) {
            return new Input("api/mine/order/cancel", "serialNum", serialNum);
        }
    }
}
