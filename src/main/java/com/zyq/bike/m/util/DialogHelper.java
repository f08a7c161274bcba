/*
 * Creates the app's title-less dialogs at a fixed width and builds WeChat share requests. The
 * width is computed once in init from an Activity's screen and kept in a static field, so init
 * must run before createDialog; until then dialogWidth is 0.
 */
package com.zyq.bike.m.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fitsleep.sunshinelibrary.callback.OnDialogListener;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.zyq.bike.m.R;

public class DialogHelper {
    /** 对话框宽度：屏幕宽度的 85% */
    private static int dialogWidth;

    public static void init(Activity activity) {
        // Uses integer arithmetic: a screen 1080 px wide gives 1080 * 85 / 100 = 918 px.
        dialogWidth = activity.getResources().getDisplayMetrics().widthPixels * 85 / 100;
    }

    /**
     * @param style 0 不可取消（进度），1 可取消
     */
    public static Dialog createDialog(Context context, int layout, int style) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Style 0 blocks both back-press and outside-touch cancelling; any other value allows
        // both.
        dialog.setCancelable(style != 0);
        dialog.setCanceledOnTouchOutside(style != 0);
        // The width comes from init, and the height follows the content.
        dialog.getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    public static void showConfirmDialog(Context context, String text, int layout, final OnDialogListener listener) {
        final Dialog dialog = createDialog(context, layout, 1);
        ((TextView) dialog.findViewById(R.id.tv_content)).setText(text);
        // Each button dismisses the dialog before calling the listener. The layout must contain
        // tv_content, bt_cancel and bt_confirm, or findViewById returns null and these calls
        // throw.
        dialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onCancel();
            }
        });
        dialog.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onConfirm();
            }
        });
        dialog.show();
    }

    /**
     * @param scene 0 微信好友，1 朋友圈
     */
    public static BaseReq createShareRequest(Context context, int scene) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = "https://www.example.com/bike";
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = context.getString(R.string.app_name);
        message.description = context.getString(R.string.share_text);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Appending the current milliseconds gives each share request its own transaction id.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        // Any scene other than 0 shares to the timeline.
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        return req;
    }
}
