package art.com.hmpm.part.user.model;

import art.com.hmpm.utils.http.base.BaseModel;

/**
 * The newest app version; data null when the server has none to offer.
 */
public class CheckAppVersionModel extends BaseModel {

    public Result data;

    public static class Result {
        public int versionCode;
        public String downloadUrl;
        public String content;
    }

    public static class Input extends UserInput {

        private Input() {
            super("api/app/checkVersion");
        }

        public static Input buildInput() {
            return new Input();
        }
    }
}
