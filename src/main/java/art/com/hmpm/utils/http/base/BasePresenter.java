/*
 * Wraps a Callable in an Observable subscribed on the calling thread: onStart runs first, then
 * sendRequest, and each value it pushes to the subscriber goes to onResponse.
 */
package art.com.hmpm.utils.http.base;

import android.content.Context;

import rx.Observable;
import rx.Subscriber;

/**
 * Runs a request through its controller and hands each reply to the callable.
 */
public abstract class BasePresenter {

    protected Context mContext;

    public BasePresenter(Context context) {
        this.mContext = context;
    }

    public abstract void registEvent();

    public abstract void unregistEvent();

    protected <T> void requestAPI(final Callable<T> callable) {
        Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                callable.sendRequest(subscriber);
            }
        }).subscribe(new Subscriber<T>() {
            @Override
            public void onStart() {
                callable.onStart();
            }

            @Override
            public void onNext(T t) {
                callable.onResponse(t);
            }

            // Errors and completion are ignored; only values passed to onNext reach the Callable.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    public interface Callable<T> {

        /**
         * Implementations emit replies through subscriber.onNext; nothing else reaches onResponse.
         */
        void sendRequest(Subscriber<? super T> subscriber);

        void onResponse(T response);

        void onStart();
    }
}
