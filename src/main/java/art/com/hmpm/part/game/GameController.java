package art.com.hmpm.part.game;

import art.com.hmpm.part.game.model.GameListModel;
import art.com.hmpm.part.game.model.GameRecordListModel;
import art.com.hmpm.part.game.model.ReceiveIntegralModel;
import art.com.hmpm.utils.http.ErrorCode;
import art.com.hmpm.utils.http.NewHttpUtils;
import art.com.hmpm.utils.http.base.BaseController;

import java.util.Map;

import rx.Subscriber;

/**
 * Issues the game HTTP requests and passes each parsed model to the given subscriber. One instance
 * is shared by every GamePresenter.
 */
public class GameController extends BaseController {

    private static GameController mInstance;

    /**
     * Creates the instance on first call. The outer null check skips the lock once it exists, and
     * the inner one stops two threads that both passed it from each creating one.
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

    private GameController() {
    }

    public void getList(Map<String, Object> params, final Subscriber<? super GameListModel> subscriber) {
        NewHttpUtils.requestPostAsync(GameListModel.Input.buildInput(), GameListModel.class, new NewHttpUtils.HttpResponseHandler<GameListModel>() {

            @Override
            public void onSuccess(GameListModel t) {
                // Only a successful response reaches the subscriber, and only through onNext. A
                // failure calls nothing on it.
                subscriber.onNext(t);
            }

            @Override
            public void onFailure(ErrorCode errorCode) {
            }
        });
    }

    public void getGameRecord(Map<String, Object> params,
        final Subscriber<? super GameRecordListModel> subscriber) {
        NewHttpUtils.requestPostAsync(GameRecordListModel.Input.buildInput(params),
            GameRecordListModel.class, new NewHttpUtils.HttpResponseHandler<GameRecordListModel>() {

                @Override
                public void onSuccess(GameRecordListModel t) {
                    subscriber.onNext(t);
                }

                @Override
                public void onFailure(ErrorCode errorCode) {
                }
            });
    }

    public void receiveIntegral(Map<String, Object> params,
        final Subscriber<? super ReceiveIntegralModel> subscriber) {
        NewHttpUtils
            .requestPostAsync(ReceiveIntegralModel.Input.buildInput(params), ReceiveIntegralModel.class,
                new NewHttpUtils.HttpResponseHandler<ReceiveIntegralModel>() {
                    @Override
                    public void onSuccess(ReceiveIntegralModel t) {
                        subscriber.onNext(t);
                    }

                    @Override
                    public void onFailure(ErrorCode errorCode) {

                    }
                });
    }
}
