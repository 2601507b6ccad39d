/*
 * Asks whether the user's poster exists: the Input posts an empty body to api/mine/poster/status,
 * and the reply's data gives the status and, once ready, the link.
 */
package art.com.hmpm.part.user.model;

import art.com.hmpm.utils.http.base.BaseModel;

public class PosterStatusModel extends BaseModel {

    public PosterStatus data;

    /** status 0 none, 1 being made, 2 ready at poster_link. */
    public static class PosterStatus {
        public int status;
        public String poster_link;
    }

    public static class Input extends UserInput {

        private Input() {
            super("api/mine/poster/status");
        }

        public static Input buildInput() {
            return new Input();
        }
    }
}
