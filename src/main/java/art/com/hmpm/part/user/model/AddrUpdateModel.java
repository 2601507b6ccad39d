package art.com.hmpm.part.user.model;

import art.com.hmpm.utils.http.base.BaseModel;

public class AddrUpdateModel extends BaseModel {

    public static class Input extends UserInput {

        private Input(String url, Address address) {
            super(url, toJson(address));
        }

        /** Adds the address when its id is null, otherwise updates the stored one. */
        public static Input buildInput(Address address) {
            return new Input(address.getId() == null ? "api/mine/address/add" : "api/mine/address/update", address);
        }
    }
}
