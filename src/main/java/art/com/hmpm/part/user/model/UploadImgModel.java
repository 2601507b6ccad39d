package art.com.hmpm.part.user.model;

import art.com.hmpm.utils.http.base.BaseModel;

/**
 * Reply to an image upload: path is the stored file's path relative to ArtConfig.IMAGE_PATH.
 */
public class UploadImgModel extends BaseModel {

    public String path;

    public static class Input extends UserInput {

        private Input() {
            super("api/common/uploadImg");
        }

        public static Input buildInput() {
            return new Input();
        }
    }
}
