package art.com.hmpm;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import art.com.hmpm.part.user.model.LoginModel;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.utils.http.NewHttpUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/**
 * Starts one stand-in API server for the test run (one per Robolectric sandbox) on a free loopback
 * port and points the app at it; waitFor lets the main looper run until a reply has been handled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static ApiServer server;

    /** The screens a test started that are not destroyed yet. */
    private final List<Activity> open = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        if (server == null) {
            server = ApiServer.start(0);
        }
        // A sandbox of another graphics mode loads this class, and so its own server, anew.
        System.setProperty("hmpm.api.url", server.baseUrl());
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { open.add(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { open.remove(a); }
        });
    }

    /** Lets the requests a test left running answer while its screens still exist, then destroys them. */
    @After
    public void finishRequests() throws ReflectiveOperationException {
        Field field = NewHttpUtils.class.getDeclaredField("EXECUTOR");
        field.setAccessible(true);
        ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(null);
        waitFor(() -> executor.getActiveCount() == 0 && executor.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Destroyed screens stop their countdown timers, whose ticks would reach the next test.
        for (Activity a : new ArrayList<>(open)) {
            new Instrumentation().callActivityOnDestroy(a);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores a login of the seeded user with that mobile, as the login screens do with a reply. */
    public static void loginAs(String mobile) {
        JsonObject data = new JsonObject();
        JsonObject user = server.userApi.userByMobile(mobile);
        data.addProperty("token", server.login(user));
        data.add("user", user);
        AppUtils.login(RuntimeEnvironment.getApplication(), new Gson().fromJson(data, LoginModel.Data.class));
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting");
    }

    /** Drags a finger across the view from fromY to toY, as a user pulls a list. */
    protected static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50,
                fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, toY, 0));
    }
}
