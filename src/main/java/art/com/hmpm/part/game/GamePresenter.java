/*
 * Bridges the game screens and the shared GameController. Each request method hands requestAPI a
 * Callable whose sendRequest starts the controller call and whose onResponse forwards the model to
 * a registered view. The list and record requests read their view when the reply arrives, while
 * receiveIntegral captures its view when the request is made. A reply whose view is still null is
 * dropped.
 */
package art.com.hmpm.part.game;

import android.app.Activity;

import art.com.hmpm.part.game.model.GameListModel;
import art.com.hmpm.part.game.model.GameRecordListModel;
import art.com.hmpm.part.game.model.ReceiveIntegralModel;
import art.com.hmpm.part.game.view.IGetGameRecordView;
import art.com.hmpm.part.game.view.IGetListView;
import art.com.hmpm.part.game.view.IReceiveIntegralView;
import art.com.hmpm.utils.http.base.BasePresenter;

import java.util.Map;

import rx.Subscriber;

public class GamePresenter extends BasePresenter {

    /**
     * Same object for every presenter, taken from GameController.getInstance.
     */
    private GameController mGameController;
    /**
     * Each view field stays null until its regist method runs, and replies that arrive while it is
     * null reach no one.
     */
    private IGetListView mGetListView;
    private IGetGameRecordView mGetGameRecordView;
    private IReceiveIntegralView mReceiveIntegralView;

    public GamePresenter(Activity activity) {
        super(activity);
        mGameController = GameController.getInstance();
    }

    @Override
    public void registEvent() {

    }

    @Override
    public void unregistEvent() {
    }

    public void getList(final Map<String, Object> params) {
        requestAPI(new Callable<GameListModel>() {

            @Override
            public void sendRequest(Subscriber<? super GameListModel> subscriber) {
                // The controller calls onNext on this subscriber once, with either the parsed
                // model or a failure-marked empty one.
                mGameController.getList(params, subscriber);
            }

            @Override
            public void onResponse(GameListModel response) {
                // Read at reply time, so whichever view is registered at that moment gets the
                // list.
                if (mGetListView != null) {
                    mGetListView.onGetListResult(response);
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    public void registGetListView(IGetListView view) {
        this.mGetListView = view;
    }

    public void registGetGameRecordView(IGetGameRecordView view) {
        this.mGetGameRecordView = view;
    }

    public void getGameRecord(final Map<String, Object> params) {
        requestAPI(new Callable<GameRecordListModel>() {

            @Override
            public void sendRequest(Subscriber<? super GameRecordListModel> subscriber) {
                mGameController.getGameRecord(params, subscriber);
            }

            @Override
            public void onResponse(GameRecordListModel response) {
                if (mGetGameRecordView != null) {
                    mGetGameRecordView.onGetGameRecord(response);
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    public void receiveIntegral(final Map<String, Object> params) {
        // Copied now so the reply goes to the view that was registered for this tap.
        final IReceiveIntegralView view = mReceiveIntegralView;
        requestAPI(new Callable<ReceiveIntegralModel>() {

            @Override
            public void sendRequest(Subscriber<? super ReceiveIntegralModel> subscriber) {
                mGameController.receiveIntegral(params, subscriber);
            }

            @Override
            public void onResponse(ReceiveIntegralModel response) {
                // The view registered when the request was made gets its response, so a view
                // registered in between does not.
                if (view != null) {
                    view.onReceiveIntegral(response);
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Replaces any earlier receive view for the requests made after it.
     */
    public void registReceiveIntegralView(IReceiveIntegralView view) {
        this.mReceiveIntegralView = view;
    }
}
