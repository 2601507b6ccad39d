package art.com.hmpm.utils;

import org.json.JSONObject;

/**
 * A screen name and its parameters, split from a link such as Name?k=v.
 */
public class ActivityUrl {

    private String activityName;
    private JSONObject paras;

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setParas(JSONObject paras) {
        this.paras = paras;
    }
}
