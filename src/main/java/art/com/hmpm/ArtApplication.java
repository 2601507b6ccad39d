package art.com.hmpm;

import android.app.Application;
import android.content.Context;

/** The application; gives code without a Context the application context. */
public class ArtApplication extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
