/*
 * Builds a centered agreement dialog with a scrolling message, OK and cancel buttons, and a close
 * icon in a title bar. Each static createDialog inflates the layout first and then calls initView
 * to look up the views. Only after that are the message, button labels and listeners applied,
 * because those setters write into the views initView stored. The variant without a type adds a
 * countdown: once the scroll view reports it is at the bottom, a timer relabels the OK button each
 * second on the main thread. Clicks routed to this class pass 1 for OK and 2 for cancel to the
 * caller's listener.
 */
package art.com.hmpm.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.view.SmartScrollView;

import java.util.Timer;
import java.util.TimerTask;

public class ProtocolDialog extends Dialog implements View.OnClickListener {

    /**
     * Static, so one flag is shared by every instance; once a countdown starts it stays true, and
     * nothing here resets it.
     */
    private static boolean ishow = false;
    private SmartScrollView scrollView;
    private TextView msgTv;
    private Button btnOk,btnCancel;
    private String ok,cancel;
    private String message,messageHtml;
    private OnClickListener okListener,cancelListener;
    private Context ct;

    public ProtocolDialog(@NonNull Context context) {
        super(context);
    }

    public ProtocolDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected ProtocolDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    /**
     * The API 23 requirement comes from the scroll-change listener that initView installs.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static ProtocolDialog createDialog(Context context,String message,String ok,String cancel,OnClickListener okListener,OnClickListener cancelListener,Boolean canceledOnTouchOutside){
        ProtocolDialog dialog = new ProtocolDialog(context,R.style.ProtocolDialog);
        // The layout must be set before initView, because initView's findViewById calls look up
        // views in this layout.
        dialog.setContentView(R.layout.protocoldialog);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        // Returning false leaves every key, including back, to the dialog's default handling.
        dialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });

        // At this point the OK button still holds its layout text, which initView checks before
        // setOk replaces it.
        initView(dialog);
        dialog.setMessage(message);
        dialog.setOk(ok);
        dialog.setCancel(cancel);
        dialog.setOkListener(okListener);
        dialog.setCancelListener(cancelListener);
        return dialog;
    }



    @RequiresApi(api = Build.VERSION_CODES.M)
    public static ProtocolDialog createDialog(int type,Context context, String message, String ok, String cancel, OnClickListener okListener, OnClickListener cancelListener, Boolean canceledOnTouchOutside){
        ProtocolDialog dialog = new ProtocolDialog(context,R.style.ProtocolDialog);
        dialog.setContentView(R.layout.protocoldialog);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        dialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });

        // Sets the title from the type and installs no scroll countdown.
        initView(dialog,type);

        dialog.setMessage(message);
        dialog.setOk(ok);
        dialog.setCancel(cancel);
        dialog.setOkListener(okListener);
        dialog.setCancelListener(cancelListener);
        return dialog;
    }


    /**
     * With no listener the cancel button just dismisses; with one, clicks go through onClick,
     * which reports them with which=2.
     */
    public void setCancelListener(OnClickListener cancelListener) {
        if(cancelListener == null){
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }else {
            btnCancel.setOnClickListener(this);
            this.cancelListener = cancelListener;
        }
    }

    public void setOkListener(OnClickListener okListener) {
        // A null listener leaves the OK button's click handling untouched.
        if(okListener == null)return;
        btnOk.setOnClickListener(this);
        this.okListener = okListener;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private static void initView(final ProtocolDialog dialog){
        dialog.btnCancel = dialog.findViewById(R.id.btn_cancle);
        dialog.btnOk = dialog.findViewById(R.id.btn_ok);
        dialog.msgTv = dialog.findViewById(R.id.tv_message);
        dialog.scrollView = dialog.findViewById(R.id.scrollview);

        dialog.findViewById(R.id.back).setVisibility(View.INVISIBLE);
        ((TextView)dialog.findViewById(R.id.title)).setText("注册协议");
        ImageView img = dialog.findViewById(R.id.right);
        img.setImageResource(R.mipmap.blue_close);
        img.setVisibility(View.VISIBLE);
        img.setOnClickListener(dialog);


        // The countdown is wired only when the layout gives the OK button a non-empty label.
        if (!dialog.btnOk.getText().toString().equals("")){
            dialog.scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The ishow check means only the first scroll event at the bottom starts the
                    // timer; later ones are ignored.
                    if (dialog.scrollView.isScrolledToBottom() && !ishow) {
                        ishow = true;
                        final Timer timer = new Timer();
                        final Handler main = new Handler(Looper.getMainLooper());
                        // Fires at once and then every 1000 ms. Trace: time starts at 3, so the
                        // first three ticks show 2, 1 and 0 in the label. On the fourth tick,
                        // about three seconds in, the label loses its count, the text color is set
                        // and the timer is cancelled.
                        timer.schedule(new TimerTask() {
                            private int  time = 3;

                            @Override
                            public void run() {
                                // The button is changed on the main thread only.
                                main.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // time is only read and changed inside this main-thread
                                        // runnable, so the ticks cannot race on it.
                                        if (time != 0) {
                                            time--;
                                            dialog.btnOk.setText("同意注册（" + time + ")");
                                        } else {
                                            dialog.btnOk.setTextColor(Color.parseColor("#2d2d2d"));
                                            dialog.btnOk.setText("同意注册");
                                            timer.cancel();
                                        }
                                    }
                                });

                            }

                        }, 0, 1000);

                    }
                }
            });
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private static void initView(final ProtocolDialog dialog,int type){
        dialog.btnCancel = dialog.findViewById(R.id.btn_cancle);
        dialog.btnOk = dialog.findViewById(R.id.btn_ok);
        dialog.msgTv = dialog.findViewById(R.id.tv_message);
        dialog.scrollView = dialog.findViewById(R.id.scrollview);
        dialog.findViewById(R.id.back).setVisibility(View.INVISIBLE);
        TextView title = dialog.findViewById(R.id.title);
        ImageView img = dialog.findViewById(R.id.right);

        img.setImageResource(R.mipmap.blue_close);
        img.setVisibility(View.VISIBLE);
        img.setOnClickListener(dialog);

        // Only types 0 and 7 set a title; any other value keeps the layout's title text.
        if (type==0){
            title.setText("注册协议");
        }else if (type==7){
            title.setText("隐私协议");
        }

    }
    public void setOk(String ok) {
        // A null argument keeps the current label; setCancel, setMessage and setMessageHtml treat
        // null the same way.
        if(ok == null)return;
        btnOk.setText(ok);
        this.ok = ok;
    }

    public void setCancel(String cancel) {
        if(cancel == null)return;
        btnCancel.setText(cancel);
        this.cancel = cancel;
    }

    /**
     * Renders the string as HTML into the same TextView that setMessage uses, so whichever is
     * called last wins.
     */
    public void setMessageHtml(String message) {
        if(message == null)return;
        msgTv.setText(Html.fromHtml(message));
        this.messageHtml = message;
    }

    public void setMessage(String message) {
        if(message == null)return;
        msgTv.setText(message);
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // OK passes 1 and cancel passes 2 as the which argument; the close icon only dismisses,
        // without notifying either listener.
        switch (v.getId()){
            case R.id.btn_ok:
                okListener.onClick(this,1);//表示确认
                break;
            case R.id.btn_cancle:
                cancelListener.onClick(this,2);//表示取消
                break;
            case R.id.right:
                dismiss();
        }
    }
}
