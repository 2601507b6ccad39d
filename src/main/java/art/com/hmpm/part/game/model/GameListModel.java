/*
 * Describes a list request that sends no parameters and holds the returned list of GameModel
 * entries. The nested Input builds an empty JSON body, no parameter map and a fixed relative path.
 * The response list is read and replaced through getData and setData.
 */
package art.com.hmpm.part.game.model;

import art.com.hmpm.utils.http.base.BaseModel;
import art.com.hmpm.utils.http.base.IBaseInput;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GameListModel extends BaseModel {

    public List<GameModel> list;

    public List<GameModel> getData() {
        return list;
    }

    public void setData(List<GameModel> list) {
        this.list = list;
    }

    public static class Input implements IBaseInput {

        private Input() {
        }

        public static Input buildInput() {
            return new Input();
        }

        @Override
        public JSONObject createJsonRequestParams() {
            return new JSONObject();
        }

        @Override
        public Map getRequestParams() {
            return null;
        }

        @Override
        public String getRequestUrl() {
            return "api/mine/robotList";
        }
    }
}
