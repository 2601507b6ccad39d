package art.com.hmpm.part.main.model;

import art.com.hmpm.utils.http.base.BaseModel;

import java.util.List;

/**
 * The integral hall's banner slides. It is requested with BannerListModel.Input.
 */
public class JFBannerListModel extends BaseModel {

    public List<BannerData> list;
}
