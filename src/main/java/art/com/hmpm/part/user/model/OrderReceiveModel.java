/*
 * Request to confirm an order was received, sent to api/mine/order/receive with its id; the reply
 * adds no fields to BaseModel.
 */
package art.com.hmpm.part.user.model;

import art.com.hmpm.utils.http.base.BaseModel;

public class OrderReceiveModel extends BaseModel {

    public static class Input extends UserInput {

        private Input(Object... keyValues) {
            super("api/mine/order/receive", keyValues);
        }

        public static Input buildInput(Long id) {
            return new Input("id", id);
        }
    }
}
