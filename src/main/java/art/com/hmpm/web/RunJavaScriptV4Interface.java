/*
 * Bridges pages shown in a WebView to native features: login state, navigation, device and app
 * details, image saving, SMS, calls, sharing, location and payment. Most bridge methods hand their
 * work to the UI thread through mWebView.post. They answer the page through loadJavaScript, which
 * calls a named JavaScript function with a quoted JSON string. Callback names that must outlive
 * one call are kept in jsCallbackMap under fixed keys such as "checkLogin", "myLocationCallback"
 * and "qrcodeScan". getLoginCallback and getScanCode answer a stored name only if its key is
 * present, then remove it, so each stored callback fires at most once. saveBase64Image and
 * saveImage use isWithinDir to keep the given folder and file name inside external storage before
 * anything is written.
 */
package art.com.hmpm.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;

import art.com.hmpm.base.BaseWebFragment;
import art.com.hmpm.config.AppRes;
import art.com.hmpm.part.user.FastLoginActivity;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.utils.DESCoderH5;
import art.com.hmpm.utils.pay.NewPayUtils;
import art.com.hmpm.utils.pay.PayAliActivity;
import art.com.hmpm.utils.pay.PayUtils;
import art.com.hmpm.utils.pay.PayWxActivity;
import art.com.hmpm.utils.share.ShareNewUtils;

import com.alipay.sdk.app.PayTask;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.ken.androidkit.security.CheckUtil;
import com.ken.androidkit.util.ApkUtil;
import com.ken.androidkit.util.Installation;
import com.ken.androidkit.util.ui.ActivityUtil;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供H5页面调用的JS接口
 */
public final class RunJavaScriptV4Interface {
    /**
     * Replaced on every myLocation call; each call's delayed task keeps its own reference, so a
     * later call does not change which client an earlier task stops.
     */
    LocationClient mLocClient;
    /**
     * May be null; setPageColor checks it before touching the custom view.
     */
    ActionBar actionBar;
    /**
     * Set only by the four-argument constructor; when null, startActForResult starts activities
     * from the activity instead.
     */
    BaseWebFragment baseWebFragment;
    // Each page keeps its own callbacks; the bridge thread puts while the UI thread reads.
    Map<String, String> jsCallbackMap = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * Target of every post and every javascript: URL load in this class.
     */
    private WebView mWebView;
    /**
     * Context for intents, dialogs, stored user data and logout, and the receiver of activity
     * results for request codes 15, 31 and 32, and for 2 when there is no fragment.
     */
    private Activity activity;
    public MyLocationListenner myListener = null;
    /**
     * Read by the delayed task in myLocation; a null lon makes that task report result "2" with a
     * failure message.
     */
    private Double lon = null;
    private Double lat = null;
    public static final String ROUTE_PLAN_NODE = "routePlanNode";

    /**
     * Without a fragment, login results from startActForResult go to the activity.
     */
    public RunJavaScriptV4Interface(WebView mWebView, Activity activity, ActionBar actionBar) {
        this.mWebView = mWebView;
        this.activity = activity;
        this.actionBar = actionBar;
    }


    /**
     * With a fragment, login started by checkLogin returns its result through that fragment.
     */
    public RunJavaScriptV4Interface(WebView mWebView, Activity activity, ActionBar actionBar, BaseWebFragment baseWebFragment) {
        this.mWebView = mWebView;
        this.activity = activity;
        this.actionBar = actionBar;
        this.baseWebFragment = baseWebFragment;
    }

    /**
     * 获取签名参数：mobile、加密后的描述内容
     */
    @JavascriptInterface
    public void encryptParams(final String reqJson, final String callback) {
        jsCallbackMap.put("callback", callback);
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // The reply carries result "1", an empty message, desStr only when reqJson is not
                // null, and headers holding reqId, reqVersion and either the logged-in user's
                // mobile or an empty username.
                JSONObject object = new JSONObject();
                JSONObject headers = new JSONObject();
                try {
                    object.put("result", "1");
                    object.put("message", "");
                    if (reqJson != null)
                        object.put("desStr", DESCoderH5.encrypt(reqJson));
                    headers.put("reqId", "H5001");
                    headers.put("reqVersion", "01");
                    if (AppUtils.isLogin(activity))
                        headers.put("mobile", AppUtils.getUerByKey(activity, "usr"));
                    else headers.put("username", "");
                    object.put("headers", headers);
                } catch (JSONException e) {
                    // Whatever was put before a JSONException is still sent to the page below.
                    e.printStackTrace();
                }
                loadJavaScript(callback, object);
            }
        });
    }

    /**
     * 返回上一页
     */
    @JavascriptInterface
    public void goBack() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // onBackPressed must run on the UI thread, hence the post.
                activity.onBackPressed();
            }
        });
    }

    /**
     * 跳转到登录
     */
    @JavascriptInterface
    public void toLogin() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // The session is cleared first, so the login entrance opened with AppRes.BUS_LOGIN
                // starts from a logged-out state.
                AppUtils.loginout(activity);
                WebUtils.toEntranceAddV4(activity, 1, AppRes.BUS_LOGIN);
            }
        });
    }

    /**
     * @param url 跳转的链接
     */
    @JavascriptInterface
    public void goBackTo(final String url) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                // Opens the url as a new WebLoadHtml screen, passed raw in the "data" extra,
                // rather than going back through history.
                Intent intent = new Intent(activity, WebLoadHtml.class);
                intent.putExtra("data", url);
                activity.startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void setPageTitle(final String title) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                CheckUtil.isNull(title);
            }
        });
    }

    /**
     * @param rgbColor rgb值，使用逗号隔开
     */
    @JavascriptInterface
    public void setPageColor(final String rgbColor) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (rgbColor != null) {
                    // For example "255, 128,0" splits into "255", " 128" and "0", which trim to
                    // Color.rgb(255, 128, 0); a part that is not an integer makes parseInt throw.
                    String[] colors = rgbColor.split(",");
                    // Spaces after the commas are allowed; fewer than three parts change nothing.
                    if (actionBar != null && colors.length >= 3) {
                        actionBar
                                .getCustomView()
                                .setBackgroundColor(
                                        Color.rgb(Integer.parseInt(colors[0].trim()),
                                                Integer.parseInt(colors[1].trim()),
                                                Integer.parseInt(colors[2].trim())));
                    }
                }
            }
        });
    }

    /**
     * @param required 传0，1，2
     * @param callback 是否登录的回调
     */
    @JavascriptInterface
    public void checkLogin(final String required, final String callback) {
        // Stored before posting so getLoginCallback can find it either right away or after
        // FastLoginActivity returns; a second checkLogin before an answer replaces the first name.
        jsCallbackMap.put("checkLogin", callback);
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // "0" only reports the current state, "1" reports success or opens login, "2"
                // opens login even when already logged in, and any other value does nothing and
                // leaves the stored name in place.
                if ("0".equals(required)) {
                    getLoginCallback(AppUtils.isLogin(activity));
                } else if ("1".equals(required)) {
                    //如果登陆成功直接走登录回调方法；否则去登录
                    if (AppUtils.isLogin(activity)) {
                        getLoginCallback(true);
                    } else {
                        // Request code 2 marks this login request for whichever of the fragment or
                        // activity receives the result.
                        startActForResult(2, FastLoginActivity.class);
                    }
                } else if ("2".equals(required)) {
                    startActForResult(2, FastLoginActivity.class);
                }
            }
        });
    }

    /**
     * @param url 链接
     */
    @JavascriptInterface
    public void openUrl(final String url) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                WebUtils.startToBrowser(url, activity, true);
            }
        });
    }

    /**
     * 打开APP内部浏览器
     */
    @JavascriptInterface
    public void openUrlInApp(final String url) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, WebLoadHtml.class);
                intent.putExtra("data", url);
                // Request code 15 lets the activity tell this in-app page's result apart from the
                // payment results 31 and 32.
                activity.startActivityForResult(intent, 15);
            }
        });
    }

    @JavascriptInterface
    public void jumpToIntegralHall(String pageType) {
        // 空实现
    }

    /**
     * 退出回调
     */
    @JavascriptInterface
    public void signout(final String signoutCallback) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // The reply always carries result 1 and signoutStatus 1, and it is sent only after
                // the session has been cleared.
                JSONObject object = new JSONObject();
                AppUtils.editJson(object, "result", 1);
                AppUtils.loginout(activity);
                AppUtils.editJson(object, "signoutStatus", 1);
                loadJavaScript(signoutCallback, object);
            }
        });
    }

    /**
     * 保存图片到相册
     *
     * @param imgBase64Format 图片base64字符串
     * @param path            保存路径名
     * @param fileName        文件名
     */
    @JavascriptInterface
    public boolean saveBase64Image(String imgBase64Format, String path, String fileName) {
        // Runs directly on the calling thread and returns its outcome synchronously to the page; a
        // null or empty argument gives false before any disk access.
        if (TextUtils.isEmpty(imgBase64Format)
                || TextUtils.isEmpty(path)
                || TextUtils.isEmpty(fileName))
            return false;
        String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File baseDir = new File(sdCardPath);
        sdCardPath = sdCardPath + "/" + path;
        File dir = new File(sdCardPath);
        // Rejects a path such as "../x" whose canonical form lies outside the storage root.
        if (!isWithinDir(baseDir, dir))
            return false;
        if (!dir.exists()) {
            // The result of mkdirs is not checked; a folder that could not be made shows up as a
            // FileNotFoundException on open, which returns false.
            dir.mkdirs();
        }//创建目录文件夹
        sdCardPath = dir.getAbsolutePath() + "/" + fileName;
        File file = new File(sdCardPath);
        // A name such as "../../a.png" is rejected, while a name with a subfolder like "sub/a.png"
        // passes as long as it stays inside dir.
        if (!isWithinDir(dir, file))
            return false;
        if (!file.exists()) {
            try {
                // An IOException here is only logged; the FileOutputStream below creates the file
                // anyway when it can.
                file.createNewFile(); //创建文件
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Base64.decode throws IllegalArgumentException on input that is not valid Base64.
        byte[] buff = Base64.decode(imgBase64Format, Base64.DEFAULT); //解码
        for (int i = 0; i < buff.length; i++) {
            if (buff[i] < 0) {
                buff[i] += 256;
            }
        }
        OutputStream os = null;
        try {
            // Opening the stream truncates any existing file, so a repeated save with the same
            // name overwrites it.
            os = new FileOutputStream(sdCardPath);
            os.write(buff);
            os.flush();
            os.close();
            // The saved path is announced through WebUtils.sendImgBroadcast only after the bytes
            // are flushed and the stream closed.
            WebUtils.sendImgBroadcast(sdCardPath);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                os.close();
            } catch (IOException ignored) {
            }
        }
        return false;
    }


    /**
     * @param imgBase64FormatJson 图片base64字符串
     * @param path                保存路径名
     * @param name                文件名
     * @param callback            保存回调
     */
    @JavascriptInterface
    public void saveImage(final String imgBase64FormatJson, final String path, final String name, final String callback) {
        // Every outcome reaches the page on the UI thread, as the string 'true' or 'false' in
        // single quotes, passed to the raw callback name.
        AppUtils.SaveImageCallBack callBack = new AppUtils.SaveImageCallBack() {
            @Override
            public void result(final boolean isSuccess) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String filePath = Environment.getExternalStorageDirectory() + "/" + path + "/" + name + ".jpg";
                        mWebView.loadUrl("javascript:" + callback + "('" + isSuccess + "')");
                    }
                });
            }
        };
        // As in saveBase64Image, a path or name reaching outside its folder is refused.
        File dir = new File(Environment.getExternalStorageDirectory(), String.valueOf(path));
        // The file checked is path/name.jpg under external storage, the same place the success
        // path is built from.
        if (!isWithinDir(Environment.getExternalStorageDirectory(), dir) || !isWithinDir(dir, new File(dir, name + ".jpg"))) {
            // A rejected path is answered at once with false, without calling AppUtils.saveImage.
            callBack.result(false);
            return;
        }
        // AppUtils.saveImage reports its outcome through callBack, which forwards it to the page.
        AppUtils.saveImage(activity, imgBase64FormatJson, path, name, callBack);
    }

    @JavascriptInterface
    public void finishActivity() {
        activity.finish();
    }

    /**
     * @param callback 获取 签名参数：deviceId、手机信息
     */
    @JavascriptInterface
    public void getHardwareInfo(final String callback) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // The reply holds result 1, osName "android", the OS release, the Installation ID
                // as deviceId, manufacturer, model and the screen width and height in pixels.
                JSONObject object = new JSONObject();
                AppUtils.editJson(object, "result", 1);
                AppUtils.editJson(object, "osName", "android");
                AppUtils.editJson(object, "osVersion", Build.VERSION.RELEASE);
                AppUtils.editJson(object, "deviceId", Installation.getID(activity));
                AppUtils.editJson(object, "vendor", Build.MANUFACTURER);
                AppUtils.editJson(object, "screenSizeWidth", AppUtils.getScreenHW(activity).widthPixels);
                AppUtils.editJson(object, "screenSizeHeight", AppUtils.getScreenHW(activity).heightPixels);
                AppUtils.editJson(object, "model", Build.MODEL);
                loadJavaScript(callback, object);
            }
        });
    }

    /**
     * @param callback 获取app信息
     */
    @JavascriptInterface
    public void getAppInfo(final String callback) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();
                AppUtils.editJson(object, "result", 1);
                AppUtils.editJson(object, "osType", 1);
                // version is the versionName of the installed package read by ApkUtil.
                AppUtils.editJson(object, "version", ApkUtil.getApkInfo(activity).versionName);
                loadJavaScript(callback, object);
            }
        });
    }

    /**
     * 调用发送短信
     */
    @JavascriptInterface
    public void sendSms(final String content, final String mobile) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // The page passes content first, while AppUtils.send takes the number before the
                // content.
                AppUtils.send(activity, mobile, content);
            }
        });
    }

    /**
     * 调用拨打电话
     */
    @JavascriptInterface
    public void phoneCallByApp(final String title, final String phoneDesc, final String phone, final String isHide) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = null;
                // isHide "0" shows only the title; any other value, including null, shows
                // "title:phone". Both dialogs dial the number through AppUtils.call on confirm.
                if ("0".equals(isHide)) {
                    dialog = AppUtils.getDefaultDialog(activity, title, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtils.call(activity, phone);
                        }
                    });
                } else {
                    dialog = AppUtils.getDefaultDialog(activity, title + ":" + phone, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtils.call(activity, phone);
                        }
                    });
                }
                dialog.show();
            }
        });
    }

    /**
     * 分享【无积分】
     *
     * @param title    分享标题
     * @param titleC   分享副标题
     * @param contenxt 分享内容
     * @param imgUrl   分享图标
     * @param url      分享链接
     */
    @JavascriptInterface
    public void fenxiangTitleContentImageUrlSiteUrl(final String title, final String titleC, final String contenxt, final String imgUrl, final String url) {
        Log.i("share", "share");
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Sharing is set up again on every call, with the points flag cleared before the
                // share view is built.
                ShareNewUtils.initShareSDk(activity);
                ShareNewUtils.setWithintegral(false);
                ShareNewUtils.initShareView(activity, title, titleC, contenxt, imgUrl, url);
            }
        });
    }

    /**
     * 分享【可拉取积分】
     *
     * @param title    分享标题
     * @param titleC   分享副标题
     * @param contenxt 分享内容
     * @param imgUrl   分享图标
     * @param url      分享链接
     * @param popup    为1时带积分分享，其他值不带积分
     */
    @JavascriptInterface
    public void fenxiangTitleContentImageUrlSiteUrl(final String title, final String titleC, final String contenxt, final String imgUrl, final String url, final int popup) {
        // Pages reach this overload by passing six arguments; the five-argument one always shares
        // without points.
        Log.i("share", "share");
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                ShareNewUtils.initShareSDk(activity);
                // The flag is set on ShareNewUtils itself, so each call sets it afresh before
                // initShareView.
                if (popup == 1) {
                    ShareNewUtils.setWithintegral(true);
                } else {
                    ShareNewUtils.setWithintegral(false);
                }
                ShareNewUtils.initShareView(activity, title, titleC, contenxt, imgUrl, url);
            }
        });
    }

    /**
     * 获取定位
     */
    @JavascriptInterface
    public void myLocation(String callback) {
        // The setup below runs on the calling thread; only the timed answer is posted to the UI
        // thread.
        jsCallbackMap.put("myLocationCallback", callback);
        // 初始化定位
        mLocClient = new LocationClient(activity);
        myListener = new MyLocationListenner();
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        // GPS on, BD09LL coordinates and a 1000 ms scan interval; the page is answered 2000 ms
        // later from whatever lon and lat hold by then.
        option.setOpenGps(true);// 打开gps
        option.setCoorType("BD09LL"); // 设置坐标类型
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        mLocClient.requestLocation();
        // Captured so the delayed task stops this call's client and listener even if another
        // myLocation call has replaced the fields.
        final LocationClient locClient = mLocClient;
        final BDLocationListener listener = myListener;
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // The Handler is created inside the posted runnable, so it is bound to the UI
                // thread's looper and the delayed task runs there.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject object = new JSONObject();
                        if (lon == null) {
                            // Results here are the strings "1" and "2", unlike the numeric result
                            // 1 used by the other replies.
                            AppUtils.editJson(object, "result", "2");
                            AppUtils.editJson(object, "message", "获取位置信息失败");
                        } else {
                            AppUtils.editJson(object, "result", "1");
                            AppUtils.editJson(object, "message", "");
                            AppUtils.editJson(object, "longitude", lon);
                            AppUtils.editJson(object, "latitude", lat);
                        }
                        // The page is answered whether or not a position was found, and the
                        // client of this call stops polling.
                        loadJavaScript(jsCallbackMap.get("myLocationCallback"), object);
                        jsCallbackMap.remove("myLocationCallback");
                        locClient.unRegisterLocationListener(listener);
                        locClient.stop();
                    }
                }, 2000);
            }
        });
    }

    /**
     * 定位监听（空实现）
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @JavascriptInterface
    public void cashierPay(final String platform, final String paySource, final String payInfo) {
        // P_UNION routes WXPAY, ALI and YSF to NewPayUtils, P_AllIN handles only ALI, P_ALI goes
        // to aliPay and P_WXPAY to wxpay; unknown values do nothing, and a null platform or
        // paySource throws NullPointerException from the string switch.
        switch (platform) {
            case "P_UNION"://第三方平台处理
                NewPayUtils newPayUtils = NewPayUtils.getInstance();
                switch (paySource) {
                    case "WXPAY":
                        newPayUtils.payWeChat(activity, payInfo);
                        break;
                    case "ALI":
                        newPayUtils.payAliPay(activity, payInfo);
                        break;
                    case "YSF":
                        newPayUtils.payCloudQuickPay(activity, payInfo);
                        break;
                }
                break;
            case "P_AllIN":
                switch (paySource) {
                    case "ALI":
                        aliPay(payInfo);
                        break;
                }
                break;
            case "P_ALI":
                aliPay(payInfo);
                break;
            case "P_WXPAY":
                wxpay(payInfo);
                break;
        }
    }

    @JavascriptInterface
    public void cashierPay(final String json) {
        // Maps the JSON keys payType and payString onto paySource and payInfo; for example
        // {"platform":"P_ALI","payString":"abc"} leads to aliPay("abc").
        HashMap<String, String> map = new Gson().fromJson(json, HashMap.class);
        cashierPay(map.get("platform"), map.get("payType"), map.get("payString"));
    }

    @JavascriptInterface
    public void payUtil(final String payInfo, final String type) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Type "1" wraps payInfo as {"payInfo": ...} for PayAliActivity with request code
                // 31, type "2" passes it raw to PayWxActivity with code 32, and any other type
                // does nothing.
                if ("1".equals(type)) {//支付宝
                    Intent intent = new Intent(activity, PayAliActivity.class);
                    JSONObject object = new JSONObject();
                    AppUtils.editJson(object, "payInfo", payInfo);
                    intent.putExtra("data", object.toString());
                    activity.startActivityForResult(intent, 31);

                } else if ("2".equals(type)) {//微信支付
                    wxpay(payInfo);
                }
            }
        });
    }

    private void wxpay(String payInfo) {
        Intent intent = new Intent(activity, PayWxActivity.class);
        intent.putExtra("data", payInfo);
        // Request code 32 lets the activity recognise the WeChat payment result.
        activity.startActivityForResult(intent, 32);
    }

    /**
     * PayTask.payV2 blocks until the payment flow ends, so it runs on its own thread instead of
     * the UI thread.
     */
    protected void aliPay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() { // 支付
                PayTask alipay = new PayTask(activity);
                alipay.payV2(payInfo, true);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /****
     * 调用第三方平台支付
     */
    @JavascriptInterface
    public void toPayData(String payType, String payInfo) {
        NewPayUtils newPayUtils = NewPayUtils.getInstance();
        // Codes "1", "2" and "3" match the WXPAY, ALI and YSF sources that cashierPay sends to
        // NewPayUtils; other codes do nothing.
        switch (payType) {
            case "1":
                newPayUtils.payWeChat(activity, payInfo);
                break;
            case "2":
                newPayUtils.payAliPay(activity, payInfo);
                break;
            case "3":
                newPayUtils.payCloudQuickPay(activity, payInfo);
                break;
        }
    }


    //旧的发起支付方法
    private void oldPayMethod(final String type, final String payInfo) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Type "1" pays through aliPay, "3" through the WeChat API in PayUtils, and "2" or
                // "5" opens a web payment page.
                if ("1".equals(type)) {//支付宝
                    aliPay(payInfo);
                } else if ("3".equals(type)) {//微信支付
                    PayUtils payUtil = new PayUtils();
                    payUtil.WXAPIInit(activity);
                    payUtil.sendReq(AppUtils.fromString(payInfo));
                } else if ("2".equals(type) || "5".equals(type)) {
                    JSONObject object = new JSONObject();
                    if ("5".equals(type)) {
                        // Type "5" sends type=1 in the query, so payInfo "P123" gives
                        // "?type=1&paySerialNo=P123&title=在线支付", while type "2" keeps type=2.
                        AppUtils.editJson(object, "url", "http://auction.example/" + AppRes.URI_AUCTIONS_PAY_V3 + "?type=1&paySerialNo=" + payInfo + "&title=在线支付");
                    } else {
                        AppUtils.editJson(object, "url", "http://auction.example/" + AppRes.URI_AUCTIONS_PAY_V3 + "?type=" + type + "&paySerialNo=" + payInfo + "&title=在线支付");
                    }
                    AppUtils.editJson(object, "name", "支付");
                    AppUtils.editJson(object, "title", "在线支付");
                    ActivityUtil.toActivity(activity, WebLoadHtml.class, object.toString(), -1);
                }
            }
        });
    }

    @JavascriptInterface
    public void showNeedLoginDialog(String data) {
        // Called directly on the calling thread rather than through post.
        AppUtils.showNeedLoginDialog(activity, data);
    }

    public void getScanCode(String data) {
        // Answers only when a "qrcodeScan" name is stored, and removes it so a later scan does not
        // reach the same callback twice.
        if (jsCallbackMap.containsKey("qrcodeScan")) {
            JSONObject object = new JSONObject();
            AppUtils.editJson(object, "result", 1);
            AppUtils.editJson(object, "scanCode", data);
            loadJavaScript(jsCallbackMap.get("qrcodeScan"), object);
            jsCallbackMap.remove("qrcodeScan");
        }
    }

    /**
     * Called right away by checkLogin, or later by the host after login returns. The loggedIn
     * argument is unboxed, so null throws NullPointerException.
     */
    public void getLoginCallback(Boolean loggedIn) {
        if (jsCallbackMap.containsKey("checkLogin")) {
            JSONObject object = new JSONObject();
            // Logged in gives result 1, loginStatus 1, vip and mobile; logged out gives result 1
            // and loginStatus 2 only.
            if (loggedIn) {
                AppUtils.editJson(object, "result", 1);
                AppUtils.editJson(object, "loginStatus", 1);
                AppUtils.editJson(object, "vip", AppUtils.getVipByKey(activity));
                AppUtils.editJson(object, "mobile", AppUtils.getUerByKey(activity, "usr"));
            } else {
                AppUtils.editJson(object, "result", 1);
                AppUtils.editJson(object, "loginStatus", 2);
            }
            loadJavaScript(jsCallbackMap.get("checkLogin"), object);
            // Removing the key means each checkLogin is answered once; a later call with no stored
            // name does nothing.
            jsCallbackMap.remove("checkLogin");
        }
    }


    /**
     * 执行js回调，参数为json字符串
     */
    private void loadJavaScript(String callback, JSONObject object) {
        // A null callback name makes this a no-op, so the page simply gets no answer.
        if (callback != null) {
            // 参数作为转义后的js字符串传入，避免内容中的引号破坏脚本
            mWebView.loadUrl("javascript:" + callback + "(" + JSONObject.quote(object.toString()) + ")");
        }
    }

    /**
     * Canonical paths resolve "." and ".." as well as symbolic links before comparing, and any
     * IOException counts as outside.
     */
    private static boolean isWithinDir(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // The trailing separator keeps a sibling such as /base2 from matching /base, while
            // /base/a and /base itself pass.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.equals(basePath) || targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private void startActForResult(int requestCode, Class<?> activityClass) {
        Intent intent = new Intent(activity, activityClass);
        // The "data" extra is the int 0, not a string.
        intent.putExtra("data", 0);
        // A page in a BaseWebFragment gets the result through its fragment.
        if (baseWebFragment != null) {
            baseWebFragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }


}
