/*
 * Sits between the art screens and ArtController. Each get method hands requestAPI a Callable
 * whose sendRequest starts the controller call with requestAPI's subscriber, and whose onResponse
 * forwards the model to the registered view. Views are stored one per type. The view field is read
 * when the response arrives, not when the request starts, so whichever view is registered at that
 * moment gets it. registEvent and unregistEvent do nothing here.
 */
package art.com.hmpm.part.art;

import android.app.Activity;

import art.com.hmpm.part.art.iview.ArtDetailView;
import art.com.hmpm.part.art.iview.HomeTopicListView;
import art.com.hmpm.part.art.iview.TopicListView;
import art.com.hmpm.part.art.model.ArtDetailModel;
import art.com.hmpm.part.art.model.ArtListModel;
import art.com.hmpm.part.art.model.HomeTopicListModel;
import art.com.hmpm.utils.http.base.BasePresenter;

import java.util.Map;

import rx.Subscriber;

/**
 * Connects the topic and art views to ArtController. Each regist method replaces the earlier view
 * of its type; a response with no view registered is dropped.
 */
public class ArtPresenter extends BasePresenter {

    /**
     * The shared singleton, so every presenter sends through the same controller.
     */
    private ArtController mArtController;
    private TopicListView mTopicListView;
    private HomeTopicListView mHomeTopicListView;
    private ArtDetailView mArtDetailView;

    public ArtPresenter(Activity activity) {
        super(activity);
        mArtController = ArtController.getInstance();
    }

    @Override
    public void registEvent() {
    }

    @Override
    public void unregistEvent() {
    }

    /**
     * Kept for the paged topic list, which nothing requests yet.
     */
    public void registTopicListView(TopicListView view) {
        this.mTopicListView = view;
    }

    public void registHomeTopicListView(HomeTopicListView view) {
        this.mHomeTopicListView = view;
    }

    /**
     * Replaces any earlier detail view; registering null stops delivery.
     */
    public void registArtDetailView(ArtDetailView view) {
        this.mArtDetailView = view;
    }

    /**
     * Takes no arguments: the home list request has an empty body.
     */
    public void getHomeTopicList() {
        requestAPI(new Callable<HomeTopicListModel>() {
            @Override
            public void sendRequest(Subscriber<? super HomeTopicListModel> subscriber) {
                mArtController.getHomeTopicList(subscriber);
            }

            @Override
            public void onResponse(HomeTopicListModel response) {
                // A null view, as when nothing has registered, drops the response silently.
                if (mHomeTopicListView != null) {
                    mHomeTopicListView.onHomeTopicList(response);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * No screen shows the art list yet, so the response is dropped.
     */
    public void getArtList(final Map<String, Object> params) {
        requestAPI(new Callable<ArtListModel>() {
            @Override
            public void sendRequest(Subscriber<? super ArtListModel> subscriber) {
                mArtController.getArtList(params, subscriber);
            }

            @Override
            public void onResponse(ArtListModel response) {
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * id is captured by the Callable and passed on unchanged, even when null or -1.
     */
    public void getArtDetail(final Long id) {
        requestAPI(new Callable<ArtDetailModel>() {
            @Override
            public void sendRequest(Subscriber<? super ArtDetailModel> subscriber) {
                mArtController.getArtDetail(id, subscriber);
            }

            @Override
            public void onResponse(ArtDetailModel response) {
                if (mArtDetailView != null) {
                    mArtDetailView.onGetArtDetail(response);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }
}
