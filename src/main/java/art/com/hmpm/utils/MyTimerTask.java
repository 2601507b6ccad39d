package art.com.hmpm.utils;

import java.util.TimerTask;

/**
 * Each run sends an empty message with its what to the handler.
 */
public class MyTimerTask extends TimerTask {

    private final MyHandler handler;
    private final int what;

    public MyTimerTask(MyHandler handler) {
        this(handler, 0);
    }

    public MyTimerTask(MyHandler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(what);
    }
}
