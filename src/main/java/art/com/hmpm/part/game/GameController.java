/*
 * Sends three POST requests (the game list, a page of game records and an integral claim) through
 * NewHttpUtils and turns each callback into a single onNext on the caller's subscriber. Success
 * delivers the parsed model. Failure delivers a new empty model of the same type, marked by
 * failed, so subscribers read the outcome from result rather than from onError.
 */
package art.com.hmpm.part.game;

import art.com.hmpm.part.game.model.GameListModel;
import art.com.hmpm.part.game.model.GameRecordListModel;
import art.com.hmpm.part.game.model.ReceiveIntegralModel;
import art.com.hmpm.utils.http.ErrorCode;
import art.com.hmpm.utils.http.NewHttpUtils;
import art.com.hmpm.utils.http.base.BaseController;
import art.com.hmpm.utils.http.base.BaseModel;

import java.util.Map;

import rx.Subscriber;

/**
 * Issues the game HTTP requests and passes each parsed model, or one whose result is the failure
 * code when no reply came, to the given subscriber. One instance is shared by every GamePresenter.
 */
public class GameController extends BaseController {

    /**
     * Lazily created single instance, set once by getInstance and never reset.
     */
    private static GameController mInstance;

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both passed the outer test from each building an
     * instance.
     */
    public static GameController getInstance() {
        if (mInstance == null) {
            synchronized (GameController.class) {
                if (mInstance == null) {
                    mInstance = new GameController();
                }
            }
        }
        return mInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain the controller.
     */
    private GameController() {
    }

    public void getList(Map<String, Object> params, final Subscriber<? super GameListModel> subscriber) {
        NewHttpUtils.requestPostAsync(GameListModel.Input.buildInput(), GameListModel.class, new NewHttpUtils.HttpResponseHandler<GameListModel>() {

            @Override
            public void onSuccess(GameListModel t) {
                subscriber.onNext(t);
            }

            @Override
            public void onFailure(ErrorCode errorCode) {
                subscriber.onNext(failed(new GameListModel(), errorCode));
            }
        });
    }

    public void getGameRecord(Map<String, Object> params,
        final Subscriber<? super GameRecordListModel> subscriber) {
        // The caller's params, such as page and id, are built into the request input here.
        NewHttpUtils.requestPostAsync(GameRecordListModel.Input.buildInput(params),
            GameRecordListModel.class, new NewHttpUtils.HttpResponseHandler<GameRecordListModel>() {

                @Override
                public void onSuccess(GameRecordListModel t) {
                    subscriber.onNext(t);
                }

                @Override
                public void onFailure(ErrorCode errorCode) {
                    subscriber.onNext(failed(new GameRecordListModel(), errorCode));
                }
            });
    }

    public void receiveIntegral(Map<String, Object> params,
        final Subscriber<? super ReceiveIntegralModel> subscriber) {
        // Both outcomes reach the subscriber through onNext; this class never calls onError or
        // onCompleted on it.
        NewHttpUtils
            .requestPostAsync(ReceiveIntegralModel.Input.buildInput(params), ReceiveIntegralModel.class,
                new NewHttpUtils.HttpResponseHandler<ReceiveIntegralModel>() {
                    @Override
                    public void onSuccess(ReceiveIntegralModel t) {
                        subscriber.onNext(t);
                    }

                    @Override
                    public void onFailure(ErrorCode errorCode) {
                        subscriber.onNext(failed(new ReceiveIntegralModel(), errorCode));
                    }
                });
    }

    /**
     * Stands for the reply a request did not get, so the view's failure branch runs for it too.
     */
    private static <T extends BaseModel> T failed(T model, ErrorCode errorCode) {
        // The model's result takes the error code, so a view check such as result == 1 falls to
        // its failure branch. The fixed message set next is what those views show in their toast.
        model.result = errorCode.code;
        model.message = "网络异常，请稍后再试";
        return model;
    }
}
