package art.com.hmpm.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Handler on the main looper that hands every message to its Handlerinter, so timer ticks can
 * update views.
 */
public class MyHandler extends Handler {

    public interface Handlerinter {
        void doSameThing(Message msg);
    }

    private final Handlerinter inter;

    public MyHandler(Handlerinter inter) {
        super(Looper.getMainLooper());
        this.inter = inter;
    }

    @Override
    public void handleMessage(Message msg) {
        inter.doSameThing(msg);
    }
}
