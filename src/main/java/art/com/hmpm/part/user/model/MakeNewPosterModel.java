package art.com.hmpm.part.user.model;

import art.com.hmpm.utils.http.base.BaseModel;

/**
 * Reply to making the user's poster: data is its link. Result 10002: the WeChat nickname and
 * avatar are needed first.
 */
public class MakeNewPosterModel extends BaseModel {

    public String data;

    public static class Input extends UserInput {

        private Input() {
            super("api/mine/poster/make");
        }

        public static Input buildInput() {
            return new Input();
        }
    }
}
