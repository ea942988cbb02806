/*
 * Shows and edits the signed-in user's profile (nickname, mobile, email, QQ and invitation codes),
 * first filled from values cached in the Application object and then refreshed from the server
 * each time the screen resumes. RequestTask runs the network calls through DataRequester. Results
 * come back through onRequestResult (type 1, save profile) and onResult (type 3, load profile),
 * which store the returned lists in fields and post a numbered message to messageHandler, where
 * all screen updates happen. Saving disables the save button until the handler runs again. Binding
 * an email first checks the password in PasswordCheckTask, and only an accepted password opens
 * BindEmail.
 */
package com.dallavo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.bean.UserInfoBean;
import com.dallavo.callback.NetResultListener;
import com.dallavo.callback.UserInfoCallback;
import com.dallavo.config.AppConstants;
import com.dallavo.data.DataRequester;
import com.dallavo.http.HttpHelper;
import com.dallavo.util.ToastUtils;
import com.dallavo.shiyao.MainTabActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MyUserInfo extends SplashActivity2 implements NetResultListener, UserInfoCallback {
    /**
     * Holds the most recently created instance: set in onCreate and cleared in onDestroy only if
     * it still points to that same instance.
     */
    public static Activity activity;//该界面的Activity
    public EditText nickNameEdit,// 昵称
            mobileEdit,// 手机
            emailEdit,// 邮箱
            qqEdit;// QQ
    public TextView inviteCodeView;//邀请码
    public EditText invitedCodeEdit;//受邀请码
    private Animation shakeAnimation;// 震动动画
    protected Dialog usernameDialog;
    private Button saveButton,// 保存按钮
            bindMobileButton,// 绑定手机
            bindEmailButton;// 绑定邮箱
    private TextView titleView,// 标题
            changePasswordView;// 修改密码
    // 消息处理器
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message re-enables Save, undoing the disable in submitProfile; messages 1 and
            // 2 answer a save, and 4 answers a profile load.
            saveButton.setEnabled(true);
            switch (msg.what) {
                case 0:
                    loginLayout.setVisibility(View.VISIBLE);
                    networkLayout.setVisibility(View.GONE);
                    break;
                case 1:// 修改用户资料的结果
                    loginLayout.setVisibility(View.GONE);
                    // resultList was stored by onRequestResult just before message 1 was posted; a
                    // null or empty list leaves the screen unchanged apart from hiding the loading
                    // layout.
                    if (resultList != null && resultList.size() >= 1) {
                        String result = resultList.get(0);
                        try {
                            // Result "0" means the save succeeded, so the values read from the
                            // fields at click time are copied into the Application cache.
                            if (result.equals("0")) {
                                Toast.makeText(MyUserInfo.this, "您的资料修改成功！", Toast.LENGTH_SHORT).show();
                                app.setUserMobile(mobile);
                                app.setEmail(email);
                                app.setNickName(nickName);
                                app.setQq(qq);
                                // 更新主界面显示的名称
                                if (app.getNickName().length() != 0) {
                                    MainTabActivity.nameText.setText(app.getNickName());
                                    break;
                                }
                                if (app.getUserName().length() != 0) {
                                    MainTabActivity.nameText.setText(app.getUserName());
                                    break;
                                }
                                if (app.getEmail().length() != 0) {
                                    MainTabActivity.nameText.setText(app.getEmail());
                                    break;
                                }
                                MainTabActivity.nameText.setText("昵称：");
                                break;
                            }
                            // Each non-zero server code gets its own toast; a code not listed here
                            // shows nothing.
                            if (result.equals("21")) {
                                Toast.makeText(MyUserInfo.this, "该用户名已存在，请更换其他用户名！", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            if (result.equals("22")) {
                                Toast.makeText(MyUserInfo.this, "手机号码已存在，请更换其他号码！", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            if (result.equals("22")) {
                                Toast.makeText(MyUserInfo.this, "该邮箱已存在，请更换其他邮箱！", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            if (result.equals("1")) {
                                Toast.makeText(MyUserInfo.this, "参数错误！", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            if (result.equals("-1")) {
                                Toast.makeText(MyUserInfo.this, "服务器或网络错误！", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            if (result.equals("31")) {
                                Toast.makeText(MyUserInfo.this, "邀请码错误", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            System.out.println(e);
                        }
                    }
                    break;
                case 2:
                    ToastUtils.showToast(MyUserInfo.this, "数据加载失败");
                    break;
                case 4:// 用户资料加载完成
                    // userInfoList comes from onResult; only its first element is shown, and QQ is
                    // read from the Application cache rather than from the loaded bean.
                    if (userInfoList != null) {
                        UserInfoBean userInfo = userInfoList.get(0);
                        nickNameEdit.setText(userInfo.getNickName());
                        mobileEdit.setText(userInfo.getUserMobile());
                        emailEdit.setText(userInfo.getEmail());
                        qqEdit.setText(app.getQq());
                        // Once the server reports an invited code, the field is filled and locked
                        // so it can't be changed.
                        if (!TextUtils.isEmpty(userInfo.getInvitedCode())) {
                            invitedCodeEdit.setText(userInfo.getInvitedCode());
                            invitedCodeEdit.setEnabled(false);
                        }
                        if (TextUtils.isEmpty(userInfo.getEmail())) {
                            bindEmailButton.setVisibility(View.VISIBLE);
                            break;
                        }
                        bindEmailButton.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private Application app;
    private DataRequester userService;// 请求对象
    /**
     * Set from the trimmed field text when Save is pressed; the handler writes them into app only
     * after a "0" result.
     */
    protected String nickName, mobile, email;
    protected String qq;
    private String requestUrl;// 请求地址
    /**
     * Reset to "" on each submit and left empty when the nickname is empty.
     */
    private String encodedNickName = "";// 编码过的昵称
    private List<String> resultList;
    private List<UserInfoBean> userInfoList;
    protected InputMethodManager inputMethodManager;
    private LinearLayout pointsLayout;
    // 登录或连接服务器等待进度条
    private LinearLayout loginLayout, networkLayout;


    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.il_my_user_info);

        titleView = (TextView) findViewById(R.id.tv_detail_title);
        titleView.setText("我的资料");
        app = (Application) getApplicationContext();

        // Published before initViews so the static field is already set while the screen builds.
        activity = this;
        initViews();
    }

    // 初始化界面
    protected void initViews() {
        // 创建震动动画
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_animation);
        pointsLayout = (LinearLayout) findViewById(R.id.ii_my_points_ll1);
        // Tapping the background hides the soft keyboard; returning false leaves the touch
        // unconsumed so normal handling continues.
        pointsLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(pointsLayout
                        .getWindowToken(), 0);
                return false;
            }
        });

        // 邀请码
        inviteCodeView = (TextView) findViewById(R.id.invitecode_tv);
        invitedCodeEdit = (EditText) findViewById(R.id.invitedcode_tv);
        loginLayout = (LinearLayout) findViewById(R.id.ii_login_ll2);
        networkLayout = (LinearLayout) findViewById(R.id.ii_check_network);
        // 昵称
        nickNameEdit = (EditText) findViewById(R.id.ii_my_user_in_et2);

        // On focus the hint text is moved into the view's tag and cleared; on losing focus it is
        // restored from the tag, and any exception, such as a null hint or tag, is swallowed. The
        // same pattern repeats for mobile, email and QQ.
        nickNameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (hasFocus) {
                        String tag = nickNameEdit.getHint().toString();
                        nickNameEdit.setTag(tag);
                        nickNameEdit.setHint("");
                    } else {
                        String tag = nickNameEdit.getTag().toString();
                        nickNameEdit.setHint(tag);
                    }
                } catch (Exception e) {
                }
            }
        });
        // 手机号
        mobileEdit = (EditText) findViewById(R.id.ii_my_user_in_et3);

        mobileEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (hasFocus) {
                        String tag = mobileEdit.getHint().toString();
                        mobileEdit.setTag(tag);
                        mobileEdit.setHint("");
                    } else {
                        String tag = mobileEdit.getTag().toString();
                        mobileEdit.setHint(tag);
                    }
                } catch (Exception e) {
                }
            }
        });
        // 邮箱
        emailEdit = (EditText) findViewById(R.id.ii_my_user_in_et4);

        emailEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (hasFocus) {
                        String tag = emailEdit.getHint().toString();
                        emailEdit.setTag(tag);
                        emailEdit.setHint("");
                    } else {
                        String tag = emailEdit.getTag().toString();
                        emailEdit.setHint(tag);
                    }
                } catch (Exception e) {
                }
            }
        });
        // QQ
        qqEdit = (EditText) findViewById(R.id.ii_my_user_in_et5);
        qqEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String tag = qqEdit.getHint().toString();
                    qqEdit.setTag(tag);
                    qqEdit.setHint("");
                } else {
                    String tag = qqEdit.getTag().toString();
                    qqEdit.setHint(tag);
                }
            }
        });
        String email = app.getUserName() + app.getEmail();
        // Fields start from the cached Application values; loadUserInfo, called from onResume,
        // overwrites nickname, mobile, email and QQ when the server reply arrives.
        nickNameEdit.setText(app.getNickName());
        mobileEdit.setText(app.getUserMobile());
        emailEdit.setText(app.getEmail());
        qqEdit.setText(app.getQq());
        inviteCodeView.setText(app.getInviteCode());//获取邀请码
        // An invited code already stored in the Application locks the field, the same rule message
        // 4 applies to server data.
        if (!TextUtils.isEmpty(app.getInviteStr())) {
            invitedCodeEdit.setText(app.getInviteStr());//获取受邀请码
            invitedCodeEdit.setEnabled(false);
        }
        // 绑定按钮
        bindMobileButton = (Button) findViewById(R.id.bt_bundmobile);
        bindEmailButton = (Button) findViewById(R.id.bt_bundemail);
        // 保存按钮
        saveButton = (Button) findViewById(R.id.ii_my_user_in_bt1);
        // 修改密码按钮
        changePasswordView = (TextView) findViewById(R.id.change_bt);
        // The title bar's text view is reused as a "change password" link with its background
        // removed.
        changePasswordView.setBackground(null);
        changePasswordView.setText("修改密码");
        changePasswordView.setVisibility(View.VISIBLE);
        changePasswordView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyUserInfo.this, ChangePassword.class);
                MyUserInfo.this.startActivity(intent);
            }
        });
        // 设置保存按钮监听
        saveButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    // The manager is fetched here too, since pointsLayout may not have been
                    // touched yet.
                    inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(
                            changePasswordView.getWindowToken(), 0);
                } catch (Exception e) {
                }
                // 昵称
                nickName = nickNameEdit.getText().toString().trim();
                // 手机
                mobile = mobileEdit.getText().toString().trim();
                // 邮箱
                MyUserInfo.this.email = emailEdit.getText().toString().trim();
                // QQ
                qq = qqEdit.getText().toString().trim();
                String regEx = "[0-9]{7,15}";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(mobile);
                usernameDialog = new Dialog(MyUserInfo.this);
                usernameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LinearLayout tipDialog = (LinearLayout) View.inflate(
                        MyUserInfo.this, R.layout.il_alert_dialog_view_username,
                        null);
                Button authenticateButton = (Button) tipDialog
                        .findViewById(R.id.button1);
                TextView textView = (TextView) tipDialog
                        .findViewById(R.id.textView2);
                usernameDialog.setContentView(tipDialog);

                // 校验昵称
                if (nickName.length() > 20) {
                    ToastUtils.showToast(MyUserInfo.this, "昵称长度太长，请重新输入");
                } else {
                    // 提交资料
                    submitProfile();
                }
            }
        });
        // 绑定手机
        bindMobileButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyUserInfo.this, BindMobile.class);
                startActivity(intent);
            }
        });
        // 绑定邮箱
        bindEmailButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPasswordDialog();
            }

        });

    }

    // 标题的返回事件
    public void page_detail_goback(View view) {
        finish();
    }

    // 请求用户信息
    private void loadUserInfo() {
        // The activity is passed in as itself, and it implements both callback interfaces; request
        // type "3" routes to requestUserInfo in RequestTask and is matched again in onResult.
        userService = new DataRequester(this, this, this);
        String requestUrl = AppConstants.userInfoUrl + "?deviceId="
                + app.getAppDeviceId() + "&token=" + app.getToken();
        // Each load creates a fresh cached thread pool to run its single task.
        new RequestTask().executeOnExecutor(Executors.newCachedThreadPool(), requestUrl, "3");
    }

    // 提交修改的个人信息
    protected void submitProfile() {
        userService = new DataRequester(this, this, this);
        // 对昵称进行URL编码
        encodedNickName = "";
        // An empty or null nickname leaves encodedNickName as "", so the request carries an empty
        // nickName parameter.
        if (!"".equals(nickName) && nickName != null) {
            try {
                encodedNickName = URLEncoder.encode(nickName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        // 提交个人信息
        if (TextUtils.isEmpty(invitedCodeEdit.getText())) {
            requestUrl = AppConstants.modifyUserInfoUrl + "?deviceId="
                    + app.getAppDeviceId() + "&token=" + app.getToken() + "&nickName="
                    + encodedNickName + "&qq=" + encodeParam(qq) + "&email=&userMobile=";
        } else {
            requestUrl = AppConstants.modifyUserInfoUrl + "?deviceId="
                    + app.getAppDeviceId() + "&token=" + app.getToken() + "&nickName="
                    + encodedNickName + "&qq=" + encodeParam(qq) + "&invitedCode=" + encodeParam(invitedCodeEdit.getText().toString()) + "&email=&userMobile=";
        }

        // Disabled until messageHandler handles the reply, so a second tap can't send a duplicate
        // request.
        saveButton.setEnabled(false);
        // 执行异步请求
        new RequestTask().executeOnExecutor(Executors.newCachedThreadPool(), requestUrl, "1");
    }

    /**
     * URL-encodes one query value as UTF-8; the raw value is returned only if the encoding is
     * reported unsupported.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    // 异步请求
    public class RequestTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            // 执行网络请求
            return executeRequest(params);
        }

        protected String executeRequest(Object... params) {
            // The type travels as a string and is parsed here; any type other than 1 or 3 sends
            // nothing.
            int requestType = Integer.parseInt((String) params[1]);
            // 提交个人信息
            if (requestType == 1) {
                userService.submitUserInfo((String) params[0], requestType,
                        null, null);
            } else if (requestType == 3) {// 请求用户信息
                userService.requestUserInfo((String) params[0], requestType,
                        null, null);
            }
            // Always null: results reach the activity through the DataRequester callbacks, not
            // through onPostExecute.
            return null;
        }
    }

    // 用户点击了返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    // 更新UI
    @Override
    public void onRequestResult(Context context, String data,
                                List<String> resultList, int requestType, int resultCode) {
        // Only type 1 (save) is handled: resultCode 1 stores the server list and posts message 1,
        // resultCode 2 posts message 2 ("data load failed"); any other combination posts nothing.
        if (requestType == 1 && resultCode == 1) {// 修改用户资料
            this.resultList = resultList;
            Message message = new Message();
            message.what = 1;
            messageHandler.sendMessage(message);
        } else if (requestType == 1 && resultCode == 2) {
            Message message = new Message();
            message.what = 2;
            messageHandler.sendMessage(message);
        }

    }

    // 请求结果回调处理器
    @Override
    public void onResult(Context context, UserInfoBean userInfo,
                         List<UserInfoBean> userInfoList, int requestType, int resultCode) {
        // Only a successful type 3 load is acted on; the list is stored before message 4 is posted
        // so the handler reads the new data.
        if (requestType == 3 && resultCode == 1) {// 请求用户资料成功
            this.userInfoList = userInfoList;
            Message message = new Message();
            message.what = 4;
            messageHandler.sendMessage(message);
        }
    }

    @Override
    protected void onResume() {
        // Reloading on every resume refreshes the fields after returning from BindMobile,
        // BindEmail or ChangePassword.
        loadUserInfo();
        // Page start/resume analytics calls here are paired with the end/pause calls in onPause.
        MobclickAgent.onPageStart("我的资料");
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("我的资料");
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps a newer instance's reference from being cleared when an older
        // one is destroyed.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    /**
     * Points to the last dialog built by showPasswordDialog; PasswordCheckTask closes it after an
     * accepted password.
     */
    private Dialog passwordDialog;

    // 绑定邮箱前校验密码
    public void showPasswordDialog() {
        // A new dialog is built on each tap of the bind-email button and replaces the previous
        // reference.
        passwordDialog = new Dialog(MyUserInfo.this);
        passwordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout tipDialog = (LinearLayout) View.inflate(
                MyUserInfo.this, R.layout.dialog_password, null);
        final EditText passwordEdit = (EditText) tipDialog.findViewById(R.id.tv_password);
        ImageView line = (ImageView) tipDialog.findViewById(R.id.iv_line);
        Button authenticateButton = (Button) tipDialog.findViewById(R.id.button1);
        Button cancel = (Button) tipDialog.findViewById(R.id.button2);

        authenticateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // An empty password only shakes the field; non-empty text starts a
                // PasswordCheckTask on its own new thread pool.
                if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    passwordEdit.startAnimation(shakeAnimation);
                } else {
                    PasswordCheckTask task = new PasswordCheckTask();
                    task.executeOnExecutor(Executors.newCachedThreadPool(), passwordEdit.getText()
                            .toString());
                }
            }

        });

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordDialog.cancel();
            }
        });

        passwordDialog.setContentView(tipDialog);
        passwordDialog.show();
    }

    /**
     * Posts the typed password off the main thread; doInBackground returns the raw response and
     * onPostExecute hands it to onVerifyResult on the main thread.
     */
    class PasswordCheckTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return verifyPassword(params);
        }

        @Override
        protected void onPostExecute(String str) {
            onVerifyResult(str);
        }

        protected String verifyPassword(String... params) {
            String result = null;
            try {
                // The query string is appended straight onto verifyPasswordUrl with no "?", so
                // that constant must already end with its separator. The password goes in the
                // body, URL-encoded.
                result = HttpHelper.post(AppConstants.verifyPasswordUrl
                        + "deviceId=" + app.getAppDeviceId()
                        + "&userId=" + app.getAppUserId()
                        + "&token=" + app.getToken(),
                        "password=" + URLEncoder.encode(params[0], "UTF-8"), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed request yields an empty or null result, and onVerifyResult then shows a
            // network error message.
            return result;
        }

        protected void onVerifyResult(String result) {
            // Calls AsyncTask's own onPostExecute before handling the response.
            super.onPostExecute(result);
            if (!TextUtils.isEmpty(result)) {
                try {
                    // 返回内容去掉首尾各一个字符后解析
                    JSONObject jsonObject = new JSONObject(result.substring(1, result.length() - 1));
                    // Status 0 accepts the password, closes the dialog if it is still showing and
                    // opens BindEmail; any other status keeps the dialog open with a "wrong
                    // password" toast.
                    if (jsonObject.getInt("status") == 0) {
                        if (passwordDialog.isShowing()) {
                            passwordDialog.cancel();
                        }
                        startActivity(new Intent(MyUserInfo.this, BindEmail.class));
                    } else {
                        ToastUtils.showToast(MyUserInfo.this, "密码错误，请重新输入");
                    }
                } catch (JSONException e) {
                    // A response that isn't valid JSON after trimming is only logged; the dialog
                    // stays open and no toast appears.
                    e.printStackTrace();
                }
            } else {
                ToastUtils.showToast(MyUserInfo.this, "网络错误，请稍后重试");
            }
        }
    }
}
