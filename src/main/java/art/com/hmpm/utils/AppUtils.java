/*
 * Static helpers shared by the screens, most keeping state in three SharedPreferences files:
 * "user" for the token and profile, "pub" for server-supplied values, "app" for the agreement
 * flag. The login overload taking LoginModel.Data writes what isLogin, getLoginToken and the
 * getters read, and loginout wipes the user file together with the web cookies. Every dialog here
 * is built through getAlertDialog on top of CustomAlertDialog. Both saveImage overloads end in
 * writeImage, which writes under external storage and announces the file through WebUtils. The
 * pickers' lists come from app assets through readAsset.
 */
package art.com.hmpm.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.ImageView;

import art.com.hmpm.ArtApplication;
import art.com.hmpm.MainActivity;
import art.com.hmpm.part.main.model.ShareMessageModel;
import art.com.hmpm.part.user.model.LoginModel;
import art.com.hmpm.part.user.model.LoginUserModel;
import art.com.hmpm.utils.bank.Bank;
import art.com.hmpm.utils.citys.Area;
import art.com.hmpm.utils.citys.City;
import art.com.hmpm.utils.citys.Province;
import art.com.hmpm.utils.share.ShareNewUtils;
import art.com.hmpm.web.WebUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.Gson;
import com.ken.androidkit.util.ApkInfo;
import com.ken.androidkit.util.ApkUtil;
import com.ken.androidkit.util.Installation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App-wide helpers: the login state (SharedPreferences "user"), the web pages' "pub" values, the
 * agreement flag, dialogs, sharing, saving images, the pickers' data and text formatting.
 */
public class AppUtils {

    /**
     * Log tag of the warnings and debug lines written below.
     */
    private static final String TAG = "AppUtils";
    /**
     * Preference file names; loginout clears only the user file, so pub and app values outlive a
     * logout.
     */
    private static final String PREFS_USER = "user";
    private static final String PREFS_PUB = "pub";
    private static final String PREFS_APP = "app";

    /**
     * Told whether the write succeeded; the Base64 overload calls it on the UI thread, the
     * ImageView overload on the caller's thread.
     */
    public interface SaveImageCallBack {
        void result(boolean success);
    }

    /**
     * MODE_PRIVATE keeps each file readable only by this app.
     */
    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Uses the application context so the no-argument getters read the same "user" file as the
     * Context variants.
     */
    private static SharedPreferences user() {
        return prefs(ArtApplication.getAppContext(), PREFS_USER);
    }

    // ---- login state ----

    public static boolean isLogin(Context context) {
        // Defaults to false when the file was never written or was cleared by loginout.
        return prefs(context, PREFS_USER).getBoolean("isLogin", false);
    }

    /**
     * apply() saves to disk in the background, but a read right after already sees the new value.
     */
    public static void edit_user(Context context, String key, boolean value) {
        prefs(context, PREFS_USER).edit().putBoolean(key, value).apply();
    }

    /**
     * Stores a login reply's token and user and marks the user logged in.
     */
    public static void login(Context context, LoginModel.Data data) {
        // The mobile is stored under "usr", the key getUsr reads; a null data.user throws before
        // apply, so nothing is saved.
        prefs(context, PREFS_USER).edit()
            .putBoolean("isLogin", true)
            .putString("token", data.token)
            .putString("usr", data.user.mobile)
            .putInt("vip", data.user.vip)
            .putString("invitationCode", data.user.invitationCode)
            .putString("superiorInvitationCode", data.user.superiorInvitationCode)
            .putString("nameWechat", data.user.nameWechat)
            .apply();
    }

    /**
     * Refreshes the profile fields only; isLogin and the token stay as they are.
     */
    public static void updateUserInfo(Context context, LoginUserModel info) {
        prefs(context, PREFS_USER).edit()
            .putString("usr", info.getMobile())
            .putInt("vip", info.getVip())
            .putString("invitationCode", info.getInvitationCode())
            .putString("superiorInvitationCode", info.getSuperiorInvitationCode())
            .putString("nameWechat", info.getNameWechat())
            .apply();
    }

    /**
     * Forgets the user and the web pages' cookies, which carry the token.
     */
    public static void loginout(Context context) {
        // clear() removes every key, token included, so getLoginToken returns null afterwards.
        prefs(context, PREFS_USER).edit().clear().apply();
        // A null callback means the removal runs without reporting back.
        CookieManager.getInstance().removeAllCookies(null);
    }

    /**
     * Missing keys come back as an empty string, not null.
     */
    public static String getUerByKey(Context context, String key) {
        return prefs(context, PREFS_USER).getString(key, "");
    }

    public static String getUsr() {
        return user().getString("usr", "");
    }

    /**
     * 0 when no user is stored.
     */
    public static int getVipByKey(Context context) {
        return prefs(context, PREFS_USER).getInt("vip", 0);
    }

    /**
     * The token, or null when no user is logged in.
     */
    public static String getLoginToken() {
        // Unlike the other getters the default is null, so callers can test for a missing token
        // directly.
        return user().getString("token", null);
    }

    /**
     * A per-installation ID; it does not depend on the user file and survives loginout.
     */
    public static String getUUId() {
        return Installation.getID(ArtApplication.getAppContext());
    }

    /**
     * Reads what setPub stored; an unknown key gives an empty string.
     */
    public static String getPubByKey(String key) {
        return prefs(ArtApplication.getAppContext(), PREFS_PUB).getString(key, "");
    }

    /** Keeps the server's public values by name, for getPubByKey. */
    public static void setPub(Map<String, String> values) {
        // All entries go through one editor and one apply, so they are saved together; keys absent
        // from values keep their earlier value.
        SharedPreferences.Editor editor = prefs(ArtApplication.getAppContext(), PREFS_PUB).edit();
        for (Map.Entry<String, String> value : values.entrySet()) {
            editor.putString(value.getKey(), value.getValue());
        }
        editor.apply();
    }

    public static String getInvitationCode() {
        return user().getString("invitationCode", "");
    }

    public static String getSuperiorInvitationCode() {
        return user().getString("superiorInvitationCode", "");
    }

    public static String getNameWeChat() {
        return user().getString("nameWechat", "");
    }

    /**
     * Kept in the "app" file, so a logout does not reset it.
     */
    public static boolean getAgreement(Context context) {
        return prefs(context, PREFS_APP).getBoolean("agreement", false);
    }

    public static void setAgreement(Context context, boolean agreed) {
        prefs(context, PREFS_APP).edit().putBoolean("agreement", agreed).apply();
    }

    // ---- WeChat sign-in ----

    /**
     * WeChat sign-in for the login screens. The handler gets what 1 with a HashMap holding
     * "unionid", what 2 with the Throwable, or what 3 when the user cancels.
     */
    public static void login(Platform platform, Handler handler) {
        // A null class selects the unionid branch of the listener below.
        login(platform, handler, null);
    }

    /**
     * WeChat sign-in that shares the user's public profile: what 1 carries a HashMap with
     * "nickName", "headImg" and "cla" (cls, handed back); 2 and 3 as above.
     */
    public static void login(Platform platform, final Handler handler, final Class cls) {
        // Each callback only posts to the handler, so the caller's Handler decides which thread
        // handles the result.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> result) {
                // A fresh map is built instead of passing result on, so the handler sees only the
                // keys set below.
                HashMap<String, Object> map = new HashMap<>();
                // With no class only the unionid is kept; otherwise the profile fields are renamed
                // to nickName and headImg and cls travels along, so the receiver gets back what it
                // passed.
                if (cls == null) {
                    map.put("unionid", result.get("unionid"));
                } else {
                    map.put("nickName", result.get("nickname"));
                    map.put("headImg", result.get("headimgurl"));
                    map.put("cla", cls);
                }
                handler.obtainMessage(1, map).sendToTarget();
            }

            @Override
            public void onError(Platform p, int action, Throwable error) {
                handler.obtainMessage(2, error).sendToTarget();
            }

            @Override
            public void onCancel(Platform p, int action) {
                handler.sendEmptyMessage(3);
            }
        });
        // Starts the sign-in; its outcome arrives only through the listener set above.
        platform.showUser(null);
    }

    // ---- app version and permissions ----

    public static boolean hasPermisstions(String[] permissions) {
        // Stops at the first permission not granted; an empty array returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(ArtApplication.getAppContext(), permission)
                != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the server's version is newer than the installed one.
     */
    public static boolean isInstallVersionApk(Activity activity, long versionCode) {
        // A null ApkInfo counts as installed version 0, so any positive server version asks for an
        // update; e.g. server 12, installed 11 gives 12 > 11, true.
        ApkInfo info = ApkUtil.getApkInfo(activity);
        return versionCode > (info == null ? 0 : info.versionCode);
    }

    /**
     * The update dialog; it cannot be cancelled, its button closes it and starts the download.
     */
    public static void downLoadNewApp(Activity activity, final String url, String content,
        final DownLoadListener listener) {
        // cancelable false and no cancel button leave the update button as the only way out.
        CustomAlertDialog dialog = getAlertDialog(activity, content, "立即更新", null, false,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Dismissed before startDownload so the dialog is gone when the download
                    // begins.
                    dialog.dismiss();
                    listener.startDownload(url);
                }
            }, null);
        dialog.setTitle("发现新版本");
        dialog.show();
    }

    // ---- dialogs ----

    /**
     * cancel null shows no cancel button; cancelable makes the dialog cancelable by back and outside
     * touch.
     */
    public static CustomAlertDialog getAlertDialog(Context context, String msg, String ok, String cancel, boolean cancelable,
        DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        // Every dialog built in this class passes through here, so back and outside touch follow
        // the same cancelable flag.
        CustomAlertDialog dialog = new CustomAlertDialog(context, msg, ok, cancel, okListener, cancelListener);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    /**
     * One button that closes the dialog and then calls the listener, if any.
     */
    public static Dialog getDefaultDialog(Activity activity, String msg, String btn,
        final DialogInterface.OnClickListener listener) {
        // cancelable is true here, so back or an outside touch closes the dialog without calling
        // listener.
        return getAlertDialog(activity, msg, btn, null, true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The wrapper dismisses itself because CustomAlertDialog leaves dismissing to the
                // listener whenever one is given.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            }
        }, null);
    }

    public static void alert(Activity activity, String msg, String btn) {
        getDefaultDialog(activity, msg, btn, null).show();
    }

    /**
     * May be called off the UI thread (from the web bridge). "去登录" opens the login screen.
     */
    public static void showNeedLoginDialog(final Activity activity, final String data) {
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty data falls back to the default not-logged-in message.
                getAlertDialog(activity, data == null || data.isEmpty() ? "您还未登录，请先登录" : data, "去登录", "取消", true,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            WebUtils.login(activity);
                        }
                    }, null).show();
            }
        });
    }

    // ---- screens and system actions ----

    public static void toMainActivity(Activity activity, int index) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("index", index);
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and closes the screens above it;
        // the index extra then arrives through onNewIntent rather than a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    public static void share(Activity activity, ShareMessageModel.OBJ.DATA data) {
        ShareNewUtils.initShareSDk(activity);
        ShareNewUtils.setWithintegral(false);
        ShareNewUtils.initShareView(activity, data.title, data.titleC, data.content, data.imgUrl, data.url);
    }

    public static void pickPhoto(Activity activity, int requestCode) {
        // setType narrows the picker to images; the chosen Uri comes back in onActivityResult
        // under requestCode.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void call(Activity activity, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void send(Activity activity, String mobile, String content) {
        // Opens the messaging app with recipient and text filled in; nothing is sent until the
        // user confirms.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile));
        intent.putExtra("sms_body", content);
        activity.startActivity(intent);
    }

    public static void copyClipboard(Context context, String label, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    public static DisplayMetrics getScreenHW(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Runs from 0 (transparent) to 1 (opaque) and applies to the whole window.
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public static void hideSoftWindow(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies the window token; any attached view of the window works.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // ---- saving images ----

    /**
     * Writes the Base64 picture (a data: prefix is allowed) to external storage as
     * dir/name.jpg on a worker thread; the callback comes on the UI thread.
     */
    public static void saveImage(final Activity activity, final String base64, final String dir, final String name,
        final SaveImageCallBack callBack) {
        // Decoding and file writing run on a new thread, away from the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    // Everything up to the first comma is dropped, e.g.
                    // "data:image/jpeg;base64,<data>" keeps "<data>"; with no comma indexOf gives
                    // -1 and the whole string is decoded.
                    ok = writeImage(dir, name, Base64Util.decode(base64.substring(base64.indexOf(',') + 1)));
                } catch (IllegalArgumentException e) {
                    ok = false;
                }
                // Copied to a final local so the inner Runnable can capture it.
                final boolean success = ok;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.result(success);
                    }
                });
            }
        }).start();
    }

    /**
     * Saves the picture the ImageView shows, as JPEG, to external storage as dir/name.jpg.
     */
    public static void saveImage(Activity activity, ImageView imageView, String dir, String name,
        SaveImageCallBack callBack) {
        // A bitmap drawable is used as it is; any other drawable is captured by drawing the view
        // onto a bitmap of the view's size.
        Drawable drawable = imageView.getDrawable();
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // max(1, …) keeps createBitmap from failing on a view not yet laid out, whose width or
            // height is 0.
            bitmap = Bitmap.createBitmap(Math.max(1, imageView.getWidth()), Math.max(1, imageView.getHeight()),
                Bitmap.Config.ARGB_8888);
            imageView.draw(new Canvas(bitmap));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Runs on the caller's thread and calls back directly.
        callBack.result(writeImage(dir, name, bytes.toByteArray()));
    }

    private static boolean writeImage(String dir, String name, byte[] data) {
        // dir is relative to the external storage root, e.g. dir "Pictures/x" and name "a" give
        // <root>/Pictures/x/a.jpg.
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        File file = new File(folder, name + ".jpg");
        // The mkdirs result is ignored; a folder that still does not exist shows up as the
        // IOException below.
        folder.mkdirs();
        // FileOutputStream truncates, so an existing file of the same name is overwritten.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            Log.w(TAG, "saving " + file + " failed", e);
            return false;
        }
        // The file is announced only after a successful write.
        WebUtils.sendImgBroadcast(file.getPath());
        return true;
    }

    // ---- pickers' data ----

    /**
     * Fills the three parallel lists from the region file: cities[i] belong to provinces[i],
     * areas[i][j] to cities[i][j].
     */
    public static void readCityDatas(Context context, List<Province> provinces, List<List<City>> cityLists,
        List<List<List<Area>>> areaLists) {
        // The lists are appended to, not cleared, so calling twice with the same lists duplicates
        // every entry.
        for (Province province : readAsset(context, "citys.json", Province[].class)) {
            provinces.add(province);
            // The province's own list object is added, so both structures share the same City
            // objects.
            cityLists.add(province.cities);
            List<List<Area>> areas = new ArrayList<>();
            for (City city : province.cities) {
                areas.add(city.areas);
            }
            areaLists.add(areas);
        }
    }

    public static List<Bank> getBankDatas(Context context) {
        List<Bank> banks = new ArrayList<>();
        // banks.json holds plain names; each becomes a Bank through its one-argument constructor.
        for (String name : readAsset(context, "banks.json", String[].class)) {
            banks.add(new Bank(name));
        }
        return banks;
    }

    private static <T> T readAsset(Context context, String file, Class<T> cls) {
        // try-with-resources closes the asset stream even when parsing throws.
        try (InputStream in = context.getAssets().open(file)) {
            // Read as UTF-8 so the text decodes the same whatever the device's default charset is.
            return new Gson().fromJson(new InputStreamReader(in, "UTF-8"), cls);
        } catch (IOException e) {
            // An IOException such as a missing asset becomes an unchecked exception, so callers
            // need no try/catch.
            throw new IllegalStateException("asset " + file + " is missing", e);
        }
    }

    // ---- JSON, logs and analytics ----

    public static void editJson(JSONObject object, String key, Object value) {
        try {
            // put throws for a null key or a NaN or infinite number; the error is only logged and
            // the object stays as it was.
            object.put(key, value);
        } catch (JSONException e) {
            Log.w(TAG, "editJson " + key, e);
        }
    }

    /**
     * The JSON object in text, or null when it is not one.
     */
    public static JSONObject fromString(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public static void myLog(String text) {
        Log.d(TAG, text);
    }

    /**
     * Analytics event; here only logged.
     */
    public static void onEvent(String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onEvent(String eventId, Map<String, ?> params) {
        Log.d(TAG, "event " + eventId + " " + params);
    }

    // ---- formatting ----

    /**
     * A countdown as hh:mm:ss.
     */
    public static String formatDuring(long millis) {
        // Integer division drops the milliseconds and hours are not wrapped, e.g. 3,725,000 ms is
        // 3725 s, shown as 01:02:05, while 100 hours shows as 100:00:00.
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * A number without trailing zeros, e.g. 12.50 as "12.5".
     */
    public static String doubleToString(double value) {
        // valueOf goes through Double.toString, so 0.1 stays 0.1; toPlainString avoids exponent
        // form, e.g. 100.0 strips to 1E+2 but prints as "100".
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /**
     * A price with two decimals.
     */
    public static String fomatPrice(double value) {
        // Locale.US forces a dot as decimal separator whatever the device locale; rounding is
        // half-up, e.g. 3.456 gives "3.46".
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * The height that keeps the picture's aspect ratio at the given width.
     */
    public static int recomputeHeight(int width, int srcHeight, int srcWidth) {
        // Multiplies before dividing so integer division loses less, e.g. width 300 with source
        // height 600 and width 800 gives 300*600/800 = 225; a srcWidth of 0 throws
        // ArithmeticException.
        return width * srcHeight / srcWidth;
    }

    /**
     * An 11-digit phone number with its middle four digits hidden; other text unchanged.
     */
    public static String fomatPhoneNunmber(String text) {
        // Only exactly eleven digits match, e.g. 12345678901 becomes 123****8901; null or a number
        // with spaces comes back unchanged.
        if (text != null && text.matches("\\d{11}")) {
            return text.substring(0, 3) + "****" + text.substring(7);
        }
        return text;
    }
}
