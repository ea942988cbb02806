/*
 * Screen for a logged-in user to change their password. On submit, the click handler checks the
 * three trimmed fields in turn and shows a dialog for the first failure. If all checks pass, it
 * starts a background task that calls DataRequester with the new password. DataRequester answers
 * through onResult, which stores the result codes and posts a message to the handler. On status
 * "0" the handler saves the password in Application and preferences, then shows a dialog whose
 * button logs the user out and opens Login. The dialog fields are rebuilt on each submit click and
 * reused by the handler, so a request only ever runs after a click has built them.
 */
package com.dallavo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.callback.PasswordChangeCallback;
import com.dallavo.config.AppConstants;
import com.dallavo.data.DataRequester;
import com.dallavo.shiyao.MainTabActivity;
import com.dallavo.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Implements PasswordChangeCallback so that the DataRequester built in sendPasswordChange can
 * report back through onResult.
 */
public class ChangePassword extends SplashActivity2 implements PasswordChangeCallback  {
	private TextView titleView;
	private LinearLayout formLayout,networkLayout,progressLayout;
	private EditText oldPasswordInput,newPasswordInput,confirmPasswordInput;
	private Button submitButton;
	/**
	 * The dialog and its message and button are recreated on every submit click; the handler's
	 * success branch reuses the last ones built.
	 */
	protected Dialog dialog;
	protected TextView dialogMessage;
	protected Button dialogButton;
	private DataRequester passwordRequest;
	/**
	 * Kept as a field because the handler reads it after the request returns, both to save it and
	 * to store it in preferences.
	 */
	private String newPassword;
	private String confirmPassword;
	/**
	 * Set by onResult before message 1 is posted; the handler treats element 0 as the server
	 * status code.
	 */
	private List<String> resultCodes;
	 private Application app;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.il_my_user_info_change_password);
		titleView = (TextView) findViewById(R.id.tv_detail_title);
		titleView.setText("修改密码");
		
		// Cached so sendPasswordChange can read the device id and token for the request URL.
		app = (Application) getApplicationContext();
		initViews();

	}
	
	protected void initViews() {
		formLayout = (LinearLayout) findViewById(R.id.ii_my_points_ll1);
		// Touching the form hides the soft keyboard; returning false leaves the touch unconsumed,
		// so normal handling still happens.
		formLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(formLayout.getWindowToken(), 0);
				return false;
			}
		});
		progressLayout = (LinearLayout) findViewById(R.id.ii_login_ll2);
		networkLayout = (LinearLayout) findViewById(R.id.ii_check_network);
		oldPasswordInput = (EditText) findViewById(R.id.ii_my_user_in_et1);
		newPasswordInput = (EditText) findViewById(R.id.ii_my_user_in_et2);
		confirmPasswordInput = (EditText) findViewById(R.id.ii_my_user_in_et3);
		submitButton = (Button) findViewById(R.id.ii_my_user_in_bt1);
		
		submitButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimming means surrounding spaces are ignored, so "  abc123  " is checked and
				// sent as "abc123".
				String oldPassword = oldPasswordInput.getText().toString()
                        .trim();
            newPassword = newPasswordInput.getText().toString().trim();
            confirmPassword = confirmPasswordInput.getText()
                        .toString().trim();

                // Built before the checks so that every failure branch, and later the handler, has
                // a dialog to show.
                dialog = new Dialog(ChangePassword.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LinearLayout view = (LinearLayout) View.inflate(
                        ChangePassword.this,
                        R.layout.il_alert_dialog_view_username, null);
                dialogButton = (Button) view.findViewById(R.id.button1);
                dialogMessage = (TextView) view.findViewById(R.id.textView2);
                dialog.setContentView(view);
                
            // Checks run in order and only the first failing one is reported; the request is sent
            // only when all four pass.
            if (oldPassword.length() == 0)
            {
                dialogMessage.setText("请输入您的旧密码");
                dialog.show();
                LayoutParams lp = dialog.getWindow().getAttributes();
                // The dialog is sized to the screen's shorter side minus 30, for example 720 gives
                // 690.
                lp.width = Application.screenMinSideValue - 30;
                dialog.getWindow().setAttributes(lp);
                dialogButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            else if (!oldPassword.equals(((Application) 
                    getApplicationContext()).getPassword()))
            {
                dialogMessage.setText("您的旧密码不正确");
                dialog.show();
                LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = Application.screenMinSideValue - 30;
                dialog.getWindow().setAttributes(lp);
                dialogButton.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });
            }
            else if (!(newPassword.length() >= 6 && newPassword.length() <= 15))
            {
                dialogMessage.setText("请输入6-15位密码");
                dialog.show();
                LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = Application.screenMinSideValue - 30;
                dialog.getWindow().setAttributes(lp);
                dialogButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        dialog.dismiss();
                    }
                });
            }
            else if (!newPassword.equals(confirmPassword))
            {
                dialogMessage.setText("请确认两次密码输入一致");
                dialog.show();
                LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = Application.screenMinSideValue - 30;
                dialog.getWindow().setAttributes(lp);
                dialogButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            else
            {
                sendPasswordChange();
            }
				
			}
		});
	
	}
	
	public void page_detail_goback(View view) {
		// Closes the screen without sending anything.
		this.finish();
	}
	
	private void sendPasswordChange()
	{
		// Message 0 shows the progress layout before the request starts.
		handler.sendEmptyMessage(0);
		
		passwordRequest = new DataRequester(this, this);
		// Device id and token go into the URL query; only the password value is encoded.
		String url = AppConstants.modifyPasswordUrl + "?deviceId="
                + app.getAppDeviceId() + "&token=" + app.getToken();
		
		ChangePasswordTask task=new ChangePasswordTask();
		// Parameters are the URL, the request code "1" that changePassword parses to pick the
		// call, and the form body "password=<encoded>".
		task.executeOnExecutor(Executors.newCachedThreadPool(), url, "1", "password=" + encodeQueryValue(newPassword));
	}
	
	/**
	 * Percent-encodes with UTF-8 so characters such as & or = in the password can't break the
	 * body, for example "a b&c" becomes "a+b%26c". If the charset is rejected, the raw value is
	 * returned.
	 */
	private static String encodeQueryValue(String value)
	{
		try
		{
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return value;
		}
	}
	
	//网络请求的Handler
	private Handler handler = new Handler()
    {
        // The no-argument Handler binds to the looper of the thread that creates the activity, so
        // view updates run there. what 0 starts a request, 1 carries a result, 2 reports a failed
        // load.
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // form submission start
            case 0:
                progressLayout.setVisibility(View.VISIBLE);
                break;

                // form submission finished
            case 1:
                progressLayout.setVisibility(View.GONE);
                try
                {
            // With null codes the progress layout is only hidden. An empty list makes get(0)
            // throw, which falls to the catch below.
            if (resultCodes != null)
            {
                String res = resultCodes.get(0);

                // "0" means the server accepted the change.
                if (res.equals("0"))
                {
                    // change password successfully
                    ((Application) getApplicationContext())
                            .setPassword(newPassword);

                    Editor editor = ((Application)
                            getApplicationContext()).getPreferences()
                            .edit();
                    // Stores Base64 of the password's default-charset bytes. Flag 0 is
                    // Base64.DEFAULT, which ends the output with a newline.
                    editor.putString("password", new String(Base64.encode(newPassword.getBytes(), 0)));
                    // commit writes synchronously, so the new value is saved before the dialog
                    // appears.
                    editor.commit();

                    dialogMessage.setText("密码修改成功，请重新登录");
                    dialog.show();
                    LayoutParams lp = dialog.getWindow()
                            .getAttributes();
                    lp.width = Application.screenMinSideValue - 30;
                    dialog.getWindow().setAttributes(lp);
                    // Replaces the dismiss-only listener set at submit time, so this dialog's
                    // button also logs the user out.
                    dialogButton.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            // exit from my user info
                            if (MyUserInfo.activity != null) {
                                MyUserInfo.activity.finish();
                            }

                            // Resets the main tab's avatar and nickname to the logged-out look.
                            MainTabActivity.avatarView.
                            setBackgroundResource(R.drawable.id_slid_unlogin_photo);
                              MainTabActivity.nameText.setText("昵称");

                            // clear app login status
                            ((Application) getApplicationContext())
                                    .setLoggedIn(false);

                            // bring it back to login view controller
                            Intent intent = new Intent();
                            intent.setClass(ChangePassword.this,
                                    Login.class);
                            // Login is started and this screen finished, so Back does not return
                            // here.
                            startActivity(intent);
                            ChangePassword.this.finish();
                        }
                    });
                }
            else if (res.equals("2"))
            {
                Toast.makeText(ChangePassword.this,"请重新登录！",Toast.LENGTH_SHORT).show();
            }
            else if (res.equals("1"))
            {
                // parameters not set correctly
            	Toast.makeText(ChangePassword.this,"参数错误！",Toast.LENGTH_SHORT).show();
            }
            else if (res.equals("-1"))
            {
                // server or network error
            	Toast.makeText(ChangePassword.this,"服务器或网络错误！",Toast.LENGTH_SHORT).show();
            }
            }
          }catch (Exception e)
          {
            // Any exception while handling the result, such as an empty code list, ends in this
            // generic failure toast.
            ToastUtils.showToast(ChangePassword.this, "数据加载失败");
          }
                break;
                
            // Posted by onResult for request id 2; unlike case 1, the progress layout stays
            // visible.
            case 2:
                 ToastUtils.showToast(ChangePassword.this, "数据加载失败");
                break;
            default:
                break;
            }
        };
    };
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Delegates unchanged to the default key handling.
		return super.onKeyDown(keyCode, event);
	}
    
    //异步加载
   public class ChangePasswordTask extends AsyncTask
    {

        @Override
        protected Object doInBackground(Object... arg0)
        {
            return changePassword(arg0);
        }

        protected String changePassword(Object... params)
        {

            // A non-numeric code throws NumberFormatException. Any code other than 1 sends
            // nothing, leaving the progress layout visible.
            int code = Integer.parseInt((String) params[1]);
            if (code == 1)
            {
                // request the password change
                passwordRequest.requestPasswordChange((String) params[0],
                         code, (String) params[2],
                         null);
            }
            // Always null; the result is delivered by the callback instead.
            return null;

        }
    }

	@Override
	public void onResult(Context context, String mothName,
			List<String> resultCodes, int flag, int reqId) {
		// Only flag 1 is handled: reqId 1 stores the codes and posts 1, reqId 2 posts 2. Other
		// combinations are ignored. Going through the handler moves the UI work onto its thread,
		// whichever thread calls this.
		if(flag == 1 && reqId == 1){
			this.resultCodes=resultCodes;
            Message msg=new Message();
            msg.what=1;
            handler.sendMessage(msg);
		}else if(flag == 1 && reqId == 2){
			Message msg=new Message();
			msg.what=2;
			handler.sendMessage(msg);
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		/** 页面页面统计 */
		  MobclickAgent.onPageStart("修改密码");
		  MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		/** 页面页面统计 */
		  MobclickAgent.onPageEnd("修改密码");
		  MobclickAgent.onPause(this);
	}
	
	
}
