/*
 * Sends the three art requests for ArtPresenter. Each method builds its model's Input, posts it
 * asynchronously through NewHttpUtils with the model class to parse into, and passes the parsed
 * model to the Rx subscriber it was given. The one instance keeps no state between calls.
 */
package art.com.hmpm.part.art;

import art.com.hmpm.part.art.model.ArtDetailModel;
import art.com.hmpm.part.art.model.ArtListModel;
import art.com.hmpm.part.art.model.HomeTopicListModel;
import art.com.hmpm.utils.http.ErrorCode;
import art.com.hmpm.utils.http.NewHttpUtils;
import art.com.hmpm.utils.http.base.BaseController;

import java.util.Map;

import rx.Subscriber;

/**
 * Lazily created singleton for the topic and art requests. Only a parsed response reaches the
 * subscriber, through onNext; a failure calls nothing on it.
 */
public class ArtController extends BaseController {

    private static ArtController mInstance;

    public static ArtController getInstance() {
        // The unlocked check skips the lock once the instance exists; the second check inside the
        // lock stops two threads that both saw null from creating two instances.
        if (mInstance == null) {
            synchronized (ArtController.class) {
                if (mInstance == null) {
                    mInstance = new ArtController();
                }
            }
        }
        return mInstance;
    }

    /**
     * Private, so getInstance is the only way to get one.
     */
    private ArtController() {
    }

    public void getHomeTopicList(final Subscriber<? super HomeTopicListModel> subscriber) {
        NewHttpUtils.requestPostAsync(HomeTopicListModel.Input.buildInput(), HomeTopicListModel.class, new NewHttpUtils.HttpResponseHandler<HomeTopicListModel>() {
            @Override
            public void onSuccess(HomeTopicListModel data) {
                subscriber.onNext(data);
            }

            @Override
            public void onFailure(ErrorCode errorCode) {
            }
        });
    }

    /**
     * params go to ArtListModel.Input, which needs an Integer under "page".
     */
    public void getArtList(Map<String, Object> params, final Subscriber<? super ArtListModel> subscriber) {
        NewHttpUtils.requestPostAsync(ArtListModel.Input.buildInput(params), ArtListModel.class, new NewHttpUtils.HttpResponseHandler<ArtListModel>() {
            @Override
            public void onSuccess(ArtListModel data) {
                subscriber.onNext(data);
            }

            @Override
            public void onFailure(ErrorCode errorCode) {
            }
        });
    }

    /**
     * The id is sent as the request's "id" field.
     */
    public void getArtDetail(Long id, final Subscriber<? super ArtDetailModel> subscriber) {
        NewHttpUtils.requestPostAsync(ArtDetailModel.Input.buildInput(id), ArtDetailModel.class, new NewHttpUtils.HttpResponseHandler<ArtDetailModel>() {
            @Override
            public void onSuccess(ArtDetailModel data) {
                subscriber.onNext(data);
            }

            @Override
            public void onFailure(ErrorCode errorCode) {
            }
        });
    }
}
