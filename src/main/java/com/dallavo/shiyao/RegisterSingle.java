/*
 * Registers a user by email. The submit listener validates the form locally; submitRegistration
 * then builds the request URL and hands it to RegisterTask, which calls DataRequester on a pool
 * thread. DataRequester reports back through onResult, which this activity implements as its
 * RegisterCallback. onResult stores the result list in a field and posts a message to
 * resultHandler, which hides the progress bar, reads the first result as a status code, and either
 * opens the main tabs or explains the failure. Two links leave the form, one skipping registration
 * and one opening the login screen.
 */
package com.dallavo.shiyao;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.Login;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.application.Application;
import com.dallavo.callback.RegisterCallback;
import com.dallavo.config.AppConstants;
import com.dallavo.data.DataRequester;
import com.dallavo.util.CommonUtils;
import com.dallavo.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class RegisterSingle extends SplashActivity2  implements RegisterCallback {

    private Button submitButton;
    private TextView skipLink;
    private TextView loginLink;
    private LinearLayout progressLayout;
    protected Dialog dialog;
    private EditText emailField;
    private TextView hintView;
    private EditText passwordField;
    private EditText confirmPasswordField;
    private EditText inviteCodeField;
    private String email;
    private String password;
    private String confirmPassword;
    private String resultCode;
    /**
     * Set by onResult just before it posts message 1, so the handler reads the list for that
     * result.
     */
    private List<String> resultList;
    private Button dialogButton;
    private TextView dialogMessage;
    private DataRequester serverRequest;
    private Application app;
    /**
     * HTML rendered by Html.fromHtml into hintView, with the invite code and the point reward in a
     * highlight color.
     */
    private final String inviteHint = "<font color='#ffffff'>输入朋友提供的</font><font color='#ff1e90'>邀请码</font><font color='#ffffff'>" +
            "后，您就会获得</font><font color='#ff1e90'>10积分</font><font color='#ffffff'>奖励，您的朋友也可以获得积分奖励！</font>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_register);
        initViews();
    }

    /**
     * Created on the thread that builds the activity, so onResult can post to it from any thread
     * while the UI work runs on that thread. Every message first hides the progress bar and
     * re-enables the button.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressLayout.setVisibility(View.INVISIBLE);
            submitButton.setEnabled(true);
            switch (msg.what) {
                case 1:
                    // Only the first element is used as the code. If the list is empty or null,
                    // the exception is printed and resultCode keeps the value it already had,
                    // which is null on the first attempt.
                    try {
                        resultCode = resultList.get(0);
                    } catch (Exception e) {
                        System.out.println(e);
                    }

                    // 可以点击
                    submitButton.setClickable(true);
                    // code=0，表示注册成功，注册用户
                    if (resultCode != null) {
                        // Code 0 means success: a custom-layout toast shows the reward, then the
                        // main tabs open and this screen finishes, so back does not return to the
                        // form. A failure while building the toast is printed and does not stop
                        // the navigation.
                        if (resultCode.equals("0")) {
                            try {
                                ViewGroup toastview = (ViewGroup) View.inflate(RegisterSingle.this,
                                        R.layout.id_my_toast_layout1, null);
                                LinearLayout takePhotoll = (LinearLayout) toastview
                                        .findViewById(R.id.ii_my_toast_ll);
                                TextView toastText1 = (TextView) toastview.findViewById(R.id.text1);
                                TextView toastText2 = (TextView) toastview.findViewById(R.id.text2);
                                toastText1.setText("注册成功，赚到");
                                toastText2.setText("+20");
                                Toast toast = new Toast(RegisterSingle.this);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(toastview);
                                toast.show();
                            } catch (Exception e) {
                                System.out.println(e);
                            }
                            Intent intent = new Intent(RegisterSingle.this, MainTabActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (resultCode.equals("-1")) {
                            ToastUtils.showToast(RegisterSingle.this,"服务器错误，请稍后再注册！");

                        } else if (resultCode.equals("1")) {
                            ToastUtils.showToast(RegisterSingle.this,"参数错误，请稍后再注册！");
                        } else if (resultCode.equals("2")) {
                        } else if ("33".equals(resultCode)) {
                            ToastUtils.showToast(RegisterSingle.this, "此设备已经注册过用户，不能再注册新的用户，谢谢！");
                        } else if (resultCode.equals("11")) {
                            new AlertDialog.Builder(RegisterSingle.this)
                                    .setTitle("提示")
                                    .setMessage("该邮箱已被注册，请确认或换一个试试！")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                            return;
                        }
                    } else {
                        // A null code, from an empty first attempt or a missing first element, is
                        // reported as a network error.
                        ToastUtils.showToast(RegisterSingle.this, "网络错误，请重新登录！");
                    }

                    break;
                // Posted by onResult for status 2, the failed-request case.
                case 2:
                    ToastUtils.showToast(RegisterSingle.this, "加载数据失败！");

                    break;
            }

        }

    };

    /**
     * Must run after setContentView. It wires the submit button to local validation and the two
     * links to navigation.
     */
    private void initViews() {
        app = (Application) getApplicationContext();

        emailField = (EditText) findViewById(R.id.tv_single_login_et1);
        passwordField = (EditText) findViewById(R.id.tv_single_login_et2);
        confirmPasswordField = (EditText) findViewById(R.id.tv_single_login_et3);
        inviteCodeField = (EditText) findViewById(R.id.tv_single_login_et4);
        progressLayout = (LinearLayout) findViewById(R.id.ii_login_ll2);
        submitButton = (Button) findViewById(R.id.btn_single_login);
        skipLink = (TextView) findViewById(R.id.tv_single_go_into1);
        loginLink = (TextView) findViewById(R.id.tv_single_go_into);

        hintView = (TextView) findViewById(R.id.tv_user_register_hint);
        hintView.setText(Html.fromHtml(inviteHint));
        submitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Values are trimmed, so leading or trailing spaces in a password are dropped
                // before the length check and before sending.
                email = emailField.getText().toString().trim();
                password = passwordField.getText().toString().trim();
                confirmPassword = confirmPasswordField.getText().toString().trim();
                // A fresh one-button dialog is built on every click. Each failed check sets the
                // message, shows the dialog at the screen's shorter side minus 30 px (720 gives
                // 690) and returns, so only the first failing check is reported.
                dialog = new Dialog(RegisterSingle.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LinearLayout layout = (LinearLayout) View.inflate(RegisterSingle.this,
                        R.layout.il_alert_dialog_view_username, null);
                dialogButton = (Button) layout.findViewById(R.id.button1);
                dialogMessage = (TextView) layout.findViewById(R.id.textView2);
                dialog.setContentView(layout);
                if (email.trim().length() == 0) {
                    dialogMessage.setText("请填入您常用的邮箱！");
                    dialog.show();
                    WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                    layoutParams.width = Application.screenMinSideValue - 30;
                    dialog.getWindow().setAttributes(layoutParams);
                    dialogButton.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    return;
                } else if (!CommonUtils.isValidEmail(email.trim())) {
                    dialogMessage.setText("请填写有效的邮箱地址！");
                    dialog.show();
                    WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                    layoutParams.width = Application.screenMinSideValue - 30;
                    dialog.getWindow().setAttributes(layoutParams);
                    dialogButton.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    return;
                } else if ((password.length() < 6) || (password.length() > 15)) {
                    dialogMessage.setText("请请输入6-15位密码！");
                    dialog.show();
                    WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                    layoutParams.width = Application.screenMinSideValue - 30;
                    dialog.getWindow().setAttributes(layoutParams);
                    dialogButton.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    return;
                } else if (!password.equals(confirmPassword)) {
                    dialogMessage.setText("请保持两次输入密码一致！");
                    dialog.show();
                    WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                    layoutParams.width = Application.screenMinSideValue - 30;
                    dialog.getWindow().setAttributes(layoutParams);
                    dialogButton.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    return;
                } else {
                    // Reached only when all four checks pass. The invite code is optional and is
                    // not checked here.
                    submitRegistration();
                }
            }
        });

        // Opens the main tabs without registering and finishes this screen.
        skipLink.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(RegisterSingle.this, MainTabActivity.class);
                startActivity(intent);
                finish();
            }
        });

        loginLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterSingle.this, Login.class);
                // Opens Login with the extra frontpage set to 1 and finishes this screen.
                intent.putExtra("frontpage", 1);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Shows progress and blocks the button until resultHandler handles the reply. The email and
     * invite code are URL-encoded, and the city goes in the province parameter. The password
     * travels as a separate third task argument rather than in the URL, and the second argument
     * "1" selects the register request in RegisterTask.
     */
    private void submitRegistration() {
        progressLayout.setVisibility(View.VISIBLE);
        submitButton.setClickable(false);

        // The activity is both the context and the callback, so results arrive at onResult.
        serverRequest = new DataRequester(this, this);

        String city = app.getCity();
        try {
            // If encoding fails, the raw city text is sent instead.
            city = URLEncoder.encode(city, "UTF-8");
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
        String invitedCode = inviteCodeField.getText().toString();
        // 注册
        String url = AppConstants.registerUserUrl + "?email=" + encodeQueryValue(email) + "&deviceId=" + app.getAppDeviceId()
                + "&province=" + city + "&city=&county=&gps=&invitedCode=" + encodeQueryValue(invitedCode) + "&comeFromTag=SYYJ";

        submitButton.setEnabled(false);
        RegisterTask registerTask = new RegisterTask();
        Executor executor = Executors.newCachedThreadPool();
        registerTask.executeOnExecutor(executor, url, "1", "password=" + encodeQueryValue(password));
    }

    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return value;
        }
    }

    /**
     * Only identify 1, the same value RegisterTask passes as tag, is handled. Status 1 stores the
     * results and posts message 1, and status 2 posts message 2. Any other pair posts nothing and
     * leaves the UI as it is.
     */
    @Override
    public void onResult(Context context, String requestId, List<String> results, int identify, int status) {
        if (identify == 1 && status == 1) {
            resultList = results;
            Message msg = new Message();
            msg.what = 1;
            resultHandler.sendMessage(msg);
        } else if (identify == 1 && status == 2) {
            Message msg = new Message();
            msg.what = 2;
            resultHandler.sendMessage(msg);
        }

    }

    /**
     * The params are the URL, the tag as a string, and the password body. The tag is parsed from
     * its string, and only 1 issues the register request. The return value is always null and
     * onPostExecute is not overridden, so results come back only through onResult.
     */
    public class RegisterTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return register(params);
        }

        protected String register(Object... params) {
            int tag = Integer.parseInt((String) params[1]);
            if (tag == 1) {
                serverRequest.requestRegister((String) params[0], tag, (String) params[2], null);
            }
            return null;
        }

    }

    /**
     * The page start here and the page end in onPause use the same page name.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("注册送话费宣传页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("注册送话费宣传页面");
        MobclickAgent.onPause(this);
    }

}
