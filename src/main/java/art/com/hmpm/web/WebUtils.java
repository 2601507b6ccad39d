/*
 * Routes link strings from web pages and app code to screens. It decodes them, splits their query
 * parameters into JSON, and picks a native screen, the WebLoadHtml web view, the system browser or
 * a tab of the main screen. openOtherActivity sorts a URL by scheme or marker and hands it to
 * toEntranceAddV4 or toAppJump. toEntranceAddV4 switches on a type code, and its web-view branch
 * packs the URL and its parsed parameters into one "data" JSON extra, as the fragment helpers also
 * do. The cookie helpers gather the login token, UUID and stored values and write them for a URL;
 * every member is static and no state is shared.
 */
package art.com.hmpm.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import art.com.hmpm.ArtApplication;
import art.com.hmpm.MainActivity;
import art.com.hmpm.config.AppRes;
import art.com.hmpm.part.user.ForgetPasswdActivity;
import art.com.hmpm.part.user.LLoginActivity;
import art.com.hmpm.utils.ActivityUrl;
import art.com.hmpm.utils.AppUtils;

import com.ken.androidkit.security.CheckUtil;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebUtils {

    private static final String LOG_TAG = "WebUtils";

    /**
     * Type 2 opens the browser, 1 a native screen, and 3 or 6 WebLoadHtml; any other type, or an
     * empty url, does nothing. Decoding happens here at entry, so callers that pass raw urls with
     * escapes must encode first, as openOtherActivity's pay branch does. If decoding fails, the
     * raw url is kept.
     */
    public static void toEntranceAddV4(Context context, int type, String url) {
        if (!CheckUtil.isNull(url)) {
            try {
                // Decoding turns %3F into ?, so a url like HMRegist%3Ffrom%3Dpage then takes the
                // query branch below.
                url = URLDecoder.decode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (2 == type) {
                startToBrowser(url, context, false);
            } else if (1 == type) {
                try {
                    // splitUrl returns null only when there is no '?' after position 0, so a plain
                    // name goes straight to getActivityClass.
                    ActivityUrl urlIntent = WebUtils.splitUrl(url);
                    if (urlIntent == null) {
                        Intent intent = new Intent(context, WebUtils.getActivityClass(url));
                        // Login, register and password screens start for result with request code
                        // 6, so the context must be an Activity here; the cast throws otherwise
                        // and the catch below logs it.
                        if (url.equalsIgnoreCase(AppRes.BUS_LOGIN) || url.equalsIgnoreCase(AppRes.BUS_REGIST) || url.equalsIgnoreCase(AppRes.BUS_UP_PWd)) {
                            Activity activity = (Activity) context;
                            if (url.equalsIgnoreCase(AppRes.BUS_REGIST)) {
                                // Register and login both resolve to LLoginActivity, so this extra
                                // "type" = 2 is the only difference between the two starts.
                                intent.putExtra("type", 2);
                            }
                            activity.startActivityForResult(intent, 6);
                        } else {
                            context.startActivity(intent);
                        }
                    } else {
                        // A link with a query, such as HMRegist?from=page, opens the screen of its name.
                        toEntranceAddV4(context, 1, url.substring(0, url.indexOf("?")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.myLog(LOG_TAG + e.toString());
                }
            } else if (3 == type || type == 6) {
                // WebLoadHtml gets one "data" extra holding JSON with "url" and, when the url has
                // a query, "paraJson"; for example a.do?x=1 gives
                // {"url":"a.do?x=1","paraJson":{"x":"1"}}.
                JSONObject param = new JSONObject();
                Intent intent = new Intent(context, WebLoadHtml.class);
                try {
                    param.put("url", url);
                    JSONObject parasJson = getParaJson(url);
                    if (null != parasJson) {
                        param.put("paraJson", parasJson);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtra("data", param.toString());
                // Type 6, or any url containing one of these paths, starts for result with request
                // code 6 and needs an Activity; every other url starts in a new task, which also
                // lets a non-Activity context launch it.
                if (type == 6 || url.contains("game/HMGameHome.do") || url.contains("member/HMAppRechatge") ||
                        url.contains("member/HMOrder_payment") || url.contains("http://pm.example/member/HMMySets.do") || url.contains("http://pm.example/member/HMRecharge.do") ||
                        url.contains("http://pm.example/member/HMWithdrawDeposit.do")) {
                    Activity activity = (Activity) context;
                    activity.startActivityForResult(intent, 6);
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Only urls that CheckUtil.isHttpUrl accepts are opened with ACTION_VIEW; others are dropped,
     * with a long toast only when isToast is set.
     */
    public static void startToBrowser(String url, Context context, boolean isToast) {
        if (CheckUtil.isHttpUrl(url)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } else {
            if (isToast) {
                Toast.makeText(context, "url错误!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns null for null or blank input, or when '?' is absent or at index 0; otherwise a
     * JSONObject, possibly empty. Pieces without '=' after index 0, or not splitting into exactly
     * two parts, are skipped: "p?a=1&b&c=2=3&d=" gives {"a":"1"}. Values stay strings, are not
     * URL-decoded, and a repeated key keeps its last value.
     */
    public static JSONObject getParaJson(String str) {
        JSONObject parasJson = null;
        if (str == null) {
            return null;
        }
        if ("".equals(str.trim())) {
            return null;
        }
        try {
            if (str.indexOf("?") > 0) {
                if (str.length() > str.indexOf("?")) {
                    String paras = str.substring(str.indexOf("?") + 1);
                    String[] keyValue = paras.split("&");
                    if (keyValue != null && keyValue.length > 0) {
                        parasJson = new JSONObject();
                        for (int i = 0; i < keyValue.length; i++) {
                            if (keyValue[i] != null && !"".equals(keyValue[i])) {
                                if (keyValue[i].indexOf("=") > 0) {
                                    String[] keyValueTemp = keyValue[i].split("=");
                                    if (keyValueTemp != null && keyValueTemp.length == 2) {
                                        parasJson.put(keyValueTemp[0], keyValueTemp[1]);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parasJson;
    }

    /**
     * "HMRegist?from=page&x" yields name "HMRegist" and paras {"from":"page"}; null comes back
     * when there is no '?' past index 0. A query whose first '&' is at index 0 falls to the
     * single-pair branch, so "?&a=1" gives the key "&a".
     */
    public static ActivityUrl splitUrl(String str) {
        if (str == null) {
            return null;
        }
        ActivityUrl activityUrl = null;
        if (str.indexOf("?") > 0) {
            activityUrl = new ActivityUrl();
            JSONObject paraJson = new JSONObject();
            activityUrl.setActivityName(str.substring(0, str.indexOf("?")));
            String paras = str.substring(str.indexOf("?") + 1);
            if (paras.indexOf("&") > 0) {
                String[] keyValue = paras.split("&");
                if (keyValue != null && keyValue.length > 0) {
                    for (String keyValueTemp : keyValue) {
                        if (keyValueTemp.indexOf("=") > 0) {
                            splitParas(keyValueTemp, paraJson);
                        }
                    }
                }
            } else {
                if (paras.indexOf("=") > 0) {
                    splitParas(paras, paraJson);
                }
            }
            activityUrl.setParas(paraJson);
        }
        return activityUrl;
    }

    /**
     * Splits on every '=', keeping the pair only when exactly two parts result, so a value that
     * itself contains '=' is dropped; a put failure is logged, not thrown.
     */
    public static void splitParas(String paras, JSONObject paraJson) {
        String[] keyValueTemp = paras.split("=");
        if (keyValueTemp != null && keyValueTemp.length == 2) {
            try {
                paraJson.put(keyValueTemp[0], keyValueTemp[1]);
            } catch (JSONException e) {
                AppUtils.myLog(LOG_TAG + e.toString());
            }
        }
    }

    public static String initUrl(String url) {
        if (url.startsWith("hmqq-jsweb://localhost/")) {
            return url.replace("hmqq-jsweb://localhost/", "file:///android_asset/");
        } else if (url.startsWith("hmqq-jsweb")) {
            return url.replace("hmqq-jsweb", "http");
        }
        return url;
    }

    /**
     * Drops any query, then compares case-insensitively with AppRes names. Only login and register
     * (both LLoginActivity) and password recovery (ForgetPasswdActivity) yield a class; every
     * other name, including the matched empty branches, ends with null.
     */
    public static Class getActivityClass(String activityName) {
        if (activityName.indexOf("?") != -1) {
            activityName = activityName.substring(0, activityName.indexOf("?"));
        }

        if (activityName.equalsIgnoreCase(AppRes.BUS_AITIST) ||
                activityName.equalsIgnoreCase(AppRes.BUS_ARTISTLIST) ||
                activityName.equalsIgnoreCase(AppRes.BUS_PAINTINGDETAIL) ||
                activityName.equalsIgnoreCase(AppRes.BUS_GALLERYCATEGORY) ||
                activityName.equalsIgnoreCase(AppRes.BUS_PAINTINGLIST)) {
            //以下是常规拍卖主页内容
        } else if (activityName.equalsIgnoreCase(AppRes.BUS_LOGIN)) {
           	return LLoginActivity.class;
        } else if (activityName.equalsIgnoreCase(AppRes.BUS_REGIST)) {
        	return LLoginActivity.class;
        } else if (activityName.equalsIgnoreCase(AppRes.BUS_INDUSTRY_NEWS) ||//行业资讯
                activityName.equalsIgnoreCase(AppRes.BUS_PUSHNEWS) ||//推送资讯
                activityName.equalsIgnoreCase(AppRes.BUS_UPGRADEVIP)) {//升级VIP
        } else if (activityName.equalsIgnoreCase(AppRes.BUS_UP_PWd)) {//找回密码
            return ForgetPasswdActivity.class;
        } else if (activityName.equalsIgnoreCase(AppRes.BUS_FEEDBACK)) {//意见与反馈
        } else if (activityName.equalsIgnoreCase(AppRes.BUS_AUCTORDERS)) {//我的拍品
        }

        return null;
    }

    /**
     * Returns the value of the first pair whose key equals SkipType, or "" when nothing matches;
     * getParaJson keeps the last one instead. The key text must also appear somewhere past index 0
     * in the string. For example getPara("id", "a.do?id=5&id=6") gives "5". Null or empty inputs
     * give "".
     */
    public static String getPara(String SkipType, String str) {
        if (str == null) {
            return "";
        }
        if ("".equals(str.trim())) {
            return "";
        }
        if ("".equals(SkipType) || SkipType == null) {
            return "";
        }
        if (str.indexOf(SkipType) > 0 && str.indexOf("?") > 0) {
            if (str.length() > str.indexOf("?")) {
                String paras = str.substring(str.indexOf("?") + 1);
                String[] keyValue = paras.split("&");
                if (keyValue != null && keyValue.length > 0) {
                    for (String aKeyValue : keyValue) {
                        if (aKeyValue != null && !"".equals(aKeyValue)) {
                            if (aKeyValue.indexOf("=") > 0) {
                                String[] keyValueTemp = aKeyValue.split("=");
                                if (keyValueTemp != null && keyValueTemp.length == 2) {
                                    if (SkipType.equals(keyValueTemp[0])) {
                                        return keyValueTemp[1];
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * The token goes in under both "openKey" and "token" only when it is non-null. The uuid and
     * four stored values are always added, whatever they return, so the map holds 5 or 7 entries.
     */
    public static Map<String, String> getCookies() {
        Map<String, String> result = new HashMap<String, String>();
        String token = AppUtils.getLoginToken();
        if (token != null) {
            result.put("openKey", token);
            result.put("token", token);
        }

        result.put("uuid", AppUtils.getUUId());

        result.put("_aeb", AppUtils.getPubByKey("_aeb"));
        result.put("_kC", AppUtils.getPubByKey("_kC"));
        result.put("_vern", AppUtils.getPubByKey("_vern"));
        result.put("myk_pb", AppUtils.getPubByKey("myk_pb"));

        return result;
    }

    /**
     * Each entry is set as "key=value;Path=/" for the given url; a null value is written as the
     * text "null" by string concatenation.
     */
    public static void addCookies(String url) {
        Map<String, String> cookies = getCookies();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (cookies.size() > 0) {
            for (String key : cookies.keySet()) {
                String content = key + "=" + cookies.get(key) + ";" + "Path=/";
                cookieManager.setCookie(url, content);
            }
            // From Lollipop on, flush persists the cookies; older versions sync through
            // CookieSyncManager instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
        }
    }

    public static boolean openOtherActivity(Context context,String url){
        if (url==null){return false;}
        if (url.contains("pmapp://HMMain")) {
            toAppJump(context, 0);
            return true;
        }else if (url.contains("pmapp://TTDShare")){
            WebUtils.toEntranceAddV4(context, 3, AppRes.URL_HMMYCONTRIBUTE);
            return true;
        }else if (url.contains("pmapp://HMNews")) {
            toAppJump(context, 3);
            return true;
        }else if(url.contains("pmapp://HMUserCenter")){
            toAppJump(context, 4);
            return true;
        }else if (url.contains("#pay#")) {
            String str = url;
            str = str.replace("#pay#", "");
            try {
                // The marker is removed, then the url is encoded because toEntranceAddV4 decodes
                // at entry. Existing %xx escapes therefore survive: % becomes %25 here and returns
                // to % there.
                WebUtils.toEntranceAddV4(context, 3, URLEncoder.encode(str, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return true;
        }else if (url.startsWith("pmapp://")) {
            // The rest, e.g. "HMRegist?from=page", is treated as a screen name with type 1.
            url = url.substring("pmapp://".length());
            WebUtils.toEntranceAddV4(context, 1, url);
            return true;
        } else if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
            return true;
        }else if (url.startsWith("pmapp-remote://")) {
            // The custom prefix is swapped for the fixed remote host, and the page opens in
            // WebLoadHtml.
            url = url.replace("pmapp-remote://", "http://pm.example/");
            WebUtils.toEntranceAddV4(context, 3, url);
            return true;
        }else if (url.contains("integral/HMArtDetail")) {
            WebUtils.toEntranceAddV4(context, 3, url);
            return true;
        }
        return false;
    }

    /**
     * Unlike startToBrowser, the url is not checked first; if no app can handle it, startActivity
     * throws ActivityNotFoundException.
     */
    public static void jumpToOtherApp(Context context,String url){
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    //跳转app主内容
    //0 首页
    //3 资讯
    //4 我的
    private static void toAppJump(Context context, int index) {
        // A non-Activity context makes this a no-op.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            AppUtils.toMainActivity(activity, index);
            // MainActivity itself only switches tabs; the start screen, already finishing as it routes a
            // link, is not finished again.
            if (!(activity instanceof MainActivity) && !activity.isFinishing()) {
                // Result code 2 goes to whichever screen started this one for result, and is set
                // before finish so it is delivered.
                activity.setResult(2);
                activity.finish();
            }
        }
    }

    /**
     * Asks the media scanner to index the file at filePath, using the application context so no
     * Activity is needed.
     */
    public static void sendImgBroadcast(String filePath) {
        Intent sendIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        sendIntent.setData(Uri.fromFile(new File(filePath)));
        ArtApplication.getAppContext().sendBroadcast(sendIntent);
    }

    /**
     * Goes through the type 1 path, which starts for result with code 6, so the context must be an
     * Activity; regist below does the same.
     */
    public static void login(Context context){
        toEntranceAddV4(context, 1, AppRes.BUS_LOGIN);
    }

    public static void regist(Context context){
        toEntranceAddV4(context, 1, AppRes.BUS_REGIST);
    }

    /**
     * Uses request code 7 by default.
     */
    public static void fragmentOpenWebViewForResult(Fragment fragment,String url){
        fragmentOpenWebViewForResult(fragment,url,7);
    }

    /**
     * Decodes the url like toEntranceAddV4 does, and the result returns to the fragment with
     * request code req. If decoding throws on a malformed escape, nothing is put and "data" is
     * "{}".
     */
    public static void fragmentOpenWebViewForResult(Fragment fragment,String url,int req){
        JSONObject param = new JSONObject();
        Intent intent = new Intent(fragment.getContext(), WebLoadHtml.class);
        try {
            url = URLDecoder.decode(url, "utf-8");
            param.put("url", url);
            JSONObject parasJson = getParaJson(url);
            if (null != parasJson) {
                param.put("paraJson", parasJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("data", param.toString());
        fragment.startActivityForResult(intent,req);
    }

    /**
     * Unlike the for-result variant, the url is not decoded and is passed on exactly as given.
     */
    public static void fragmentOpenWebView(Fragment fragment,String url){
        JSONObject param = new JSONObject();
        Intent intent = new Intent(fragment.getContext(), WebLoadHtml.class);
        try {
            param.put("url", url);
            JSONObject parasJson = getParaJson(url);
            if (null != parasJson) {
                param.put("paraJson", parasJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("data", param.toString());
        fragment.startActivity(intent);
    }

}
