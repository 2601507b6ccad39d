/*
 * Order counts reply kept as a raw JsonObject, so readers fetch each count by its key; Input calls
 * api/mine/order/count with no parameters.
 */
package art.com.hmpm.part.user.model;

import art.com.hmpm.utils.http.base.BaseModel;

import com.google.gson.JsonObject;

/**
 * Order counts: data holds "pendingDelivery", "uncollectedGoods" and "alreadyReceived".
 */
public class MyOrderCountModel extends BaseModel {

    public JsonObject data;

    public static class Input extends UserInput {

        private Input() {
            super("api/mine/order/count");
        }

        public static Input buildInput() {
            return new Input();
        }
    }
}
