/*
 * Holds the delivery address list reply; Input calls api/mine/address/list with no parameters.
 */
package art.com.hmpm.part.user.model;

import art.com.hmpm.utils.http.base.BaseModel;

import java.util.List;

/**
 * The user's delivery addresses.
 */
public class AddressListModel extends BaseModel {

    public List<Address> list;

    public static class Input extends UserInput {

        private Input() {
            super("api/mine/address/list");
        }

        public static Input buildInput() {
            return new Input();
        }
    }
}
