/*
 * Callback through which ArtPresenter hands one art's detail response to its screen.
 */
package art.com.hmpm.part.art.iview;

import art.com.hmpm.part.art.model.ArtDetailModel;
import art.com.hmpm.utils.http.base.IBaseView;

/**
 * Receives one art's detail.
 */
public interface ArtDetailView extends IBaseView {

    void onGetArtDetail(ArtDetailModel model);
}
