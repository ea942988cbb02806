/*
 * Static helpers for dialogs, social sharing through the Umeng SDK, and opening screens from push
 * messages. createDialog builds and shows a dialog from a layout. share requires a logged-in
 * Application; it builds a link and text from the patterns stored there, registers the platform
 * handlers and fills per-platform content on the given controller before opening the share board.
 * openPush looks up a target Activity class in asset properties keyed by push type, and starts it
 * in a new task with extras taken from the message.
 */
package com.dallavo.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.dallavo.activity.Login;
import com.dallavo.application.Application;
import com.dallavo.config.AppConstants;

public class ShareHelper {
    /**
     * Returns a dialog that is already showing, sized to 90% of the display width, e.g. 972 pixels
     * on a 1080-pixel display. The callback runs before show, so it can bind the inflated views.
     */
    public static Dialog createDialog(Activity context, int layoutId, ViewCallback viewCallback) {
        View view = context.getLayoutInflater().inflate(layoutId, null);
        //对话框
        Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        //去除默认黑框
        window.setBackgroundDrawable(new ColorDrawable(0));

        //获取屏幕的宽度
        Display d = context.getWindowManager().getDefaultDisplay();
        //获取对话框当前的参数值
        WindowManager.LayoutParams p = window.getAttributes();
        //宽度设置为屏幕宽度的0.9
        p.width = (int) (d.getWidth() * 0.9);
        window.setAttributes(p);
        //设置所显示的视图
        window.setContentView(view);

        if (viewCallback != null) {
            viewCallback.onViewReady(view);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    public interface ViewCallback {
        void onViewReady(View view);
    }

    /**
     * context must be an Activity, because it is cast for the share board and the QQ handlers.
     * When the user is not logged in, it shows a toast and opens Login without sharing.
     */
    public static void share(final Context context, SocializeListeners.SnsPostListener snsPostListener, UMSocialService controller, Application app, String commodityId, String extraText, String imgUrl) {
        //调起分享之前，检查是否已登录
        if (app.getLoggedIn()) {
            String targetUrl = "http://" + String.format(app.getShareSoldoutUrl(), app.getAppUserId(), commodityId).split("//")[1];
            // The sold-out pattern receives the caller's text first and the link second.
            String shareContent = String.format(app.getShareSoldoutStr(), extraText, targetUrl);
            registerSsoHandlers(controller, targetUrl, context);



            // 配置微信分享内容
            WeiXinShareContent weixinContent = new WeiXinShareContent();
            weixinContent.setShareContent(extraText); // 分享文字
            weixinContent.setTitle("食药安全优购");
            weixinContent.setTargetUrl(targetUrl); // 分享内容跳转URL
            weixinContent.setShareImage(new UMImage(context, imgUrl)); // 分享图片
            // Each platform's content object is set on the same controller in turn.
            controller.setShareMedia(weixinContent);
            // 配置qq分享
            QQShareContent qqShareContent = new QQShareContent();
            qqShareContent.setShareContent(extraText);
            qqShareContent.setTargetUrl(targetUrl);
            qqShareContent.setTitle("食药安全优购");
            qqShareContent.setShareImage(new UMImage(context, imgUrl));
            controller.getConfig().setMailSubject("食药安全优购");
            controller.setShareMedia(qqShareContent);
            // 配置qzone分享
            QZoneShareContent qzone = new QZoneShareContent();
            qzone.setShareContent(extraText);
            qzone.setTargetUrl(targetUrl);
            qzone.setTitle("食药安全优购");
            qzone.setShareImage(new UMImage(context,
                    imgUrl));
            controller.getConfig().setMailSubject(extraText);
            controller.setShareMedia(qzone);
            //配置朋友圈分享
            CircleShareContent circleMedia = new CircleShareContent();
            circleMedia.setTitle(extraText);
            if (shareContent.contains("http")) {
                circleMedia.setShareContent(shareContent.split("http")[0]);
            }else {
                circleMedia.setShareContent(shareContent);
            }
            circleMedia.setShareImage(new UMImage(context,
                    imgUrl));
            circleMedia.setTargetUrl(targetUrl);
            controller.setShareMedia(circleMedia);

            //不显示豆瓣人人
            controller.getConfig().removePlatform(SHARE_MEDIA.DOUBAN);
            controller.getConfig().removePlatform(SHARE_MEDIA.RENREN);
            controller.setShareContent(shareContent);
            controller.registerListener(snsPostListener);
            controller.openShare((Activity) context, false);
        } else {
            Toast.makeText(context, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
            context.startActivity(new Intent(context, Login.class));
        }
    }

    /**
     * Adds the SSO and share handlers for each platform. Two UMWXHandler instances use the same
     * app credentials, and the second is set to circle. context must be an Activity for the QQ
     * handlers.
     */
    private static void registerSsoHandlers(UMSocialService controller, String targetUrl, Context context) {
        // 添加新浪SSO授权
        controller.getConfig().setSsoHandler(new SinaSsoHandler());
        //添加腾讯微博SSO授权
        controller.getConfig().setSsoHandler(new TencentWBSsoHandler());
        // 添加微信平台
        String appID = AppConstants.wechatAppId;
        String appSecret = AppConstants.wechatAppSecret;
        UMWXHandler wxHandler = new UMWXHandler(context, appID, appSecret);
        wxHandler.addToSocialSDK();
        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(context, appID, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        String appId = AppConstants.qqAppId;
        String appKey = AppConstants.qqAppKey;
        // 添加QQ支持, 并且设置QQ分享内容的target url
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) context, appId, appKey);
        // Of the handlers added here, only the QQ one is given the target URL.
        qqSsoHandler.setTargetUrl(targetUrl);
        qqSsoHandler.addToSocialSDK();
        // 添加QZone平台
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler((Activity) context, appID, appKey);
        qZoneSsoHandler.addToSocialSDK();
        //添加短信
        SmsHandler smsHandler = new SmsHandler();
        smsHandler.addToSocialSDK();
        // 添加email
        EmailHandler emailHandler = new EmailHandler();
        emailHandler.addToSocialSDK();
    }

    /**
     * Maps the codes "1" to "4" to fixed channel names; null or any other code gives "".
     */
    public static String getPlatformName(String platformCode) {
        if (TextUtils.equals(platformCode, "1")) {
            return "WANPU";
        }
        if (TextUtils.equals(platformCode, "2")) {
            return "SYUGO";
        }
        if (TextUtils.equals(platformCode, "3")) {
            return "SYYJ";
        }
        if (TextUtils.equals(platformCode, "4")) {
            return "KANGXUN360";
        }
        return "";
    }

    /**
     * 打开推送
     */
    public static void openPush(Context context, int pushType, String pushMessage, String imei) {
        // A null or empty message, or any type other than 1014, 1015, 1016 and 1019, starts
        // nothing.
        if (!TextUtils.isEmpty(pushMessage)) {//确保推送的信息不为空
            if (pushType == 1016 || pushType == 1019){
                Intent jumpIntent = null;
                // The property key is the type as text, e.g. "1016", and its value is the class
                // name passed to ComponentName.
                String classPath = CommonUtils.loadAssetProperties(context).getProperty("" + pushType);/*获得点击推送信息后，将要打开的页面类名**/
                jumpIntent = new Intent();
                jumpIntent.setComponent(new ComponentName(context, classPath));
                // NEW_TASK is required because context need not be an Activity.
                jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);/**在新任务中启动页面*/
                // Type 1019 passes the message unchanged as "url", together with from=1.
                if (pushType == 1019) {
                    jumpIntent.putExtra("url", pushMessage);
                    jumpIntent.putExtra("from", 1);
                }else {
                    // Type 1016 appends the channel name and IMEI, e.g. "u?a=1" with platform "2"
                    // and imei X gives "u?a=1&c=SYUGO&imei=X". pushMessage should already carry a
                    // query string.
                    jumpIntent.putExtra("url", pushMessage + "&c=" + getPlatformName(CommonUtils.loadAssetProperties(context).getProperty("platform")) + "&imei=" + imei);
                }
                jumpIntent.putExtra("jiguantuisong", "1");
                context.startActivity(jumpIntent);
            } else if (pushType == 1015) {
                // Type 1015 opens its page with only the push flag and nothing taken from the
                // message.
                Intent jumpIntent = null;
                String classPath = CommonUtils.loadAssetProperties(context).getProperty("" + pushType);/*获得点击推送信息后，将要打开的页面类名**/
                jumpIntent = new Intent();
                jumpIntent.setComponent(new ComponentName(context, classPath));
                jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);/**在新任务中启动页面*/
                jumpIntent.putExtra("jiguantuisong", "1");
                context.startActivity(jumpIntent);
            } else if (pushType == 1014) {
                // 推送内容形如 key=value&key=value&key=value
                String[] detailInfoPieces = pushMessage.split("&");
                // Values are taken by position and the keys are ignored, e.g.
                // "id=5&category=2&sn=A1" gives id 5, category 2, sn A1. A message with fewer than
                // three pieces starts nothing, and a piece without "=" throws.
                if (detailInfoPieces.length >= 3) {
                    Intent toDetailIntent = null;
                    String classPath = CommonUtils.loadAssetProperties(context).getProperty("" + pushType);/*获得点击推送信息后，将要打开的页面类名**/
                    toDetailIntent = new Intent();

                    Bundle mBundle = new Bundle();
                    mBundle.putString("id", detailInfoPieces[0].split("=")[1]);
                    mBundle.putString("category", detailInfoPieces[1].split("=")[1]);
                    mBundle.putString("sn", detailInfoPieces[2].split("=")[1]);
                    toDetailIntent.putExtras(mBundle);
                    toDetailIntent.setComponent(new ComponentName(context, classPath));
                    toDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);/**在新任务中启动页面*/
                    toDetailIntent.putExtra("jiguantuisong", "1");/**要打开的页面带个标识，推送的信息的进入该页面的标识**/
                    context.startActivity(toDetailIntent);
                }
            }
        }
    }
}
