package com.bellalor.www.im.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.Utils;
import com.bellalor.www.R;
import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * Local notification of a new IM message while the app is in the background. Messages that come
 * within a short time give one notification, for the latest; cancelTimeout (on returning to the
 * foreground) drops one that is not posted yet. Tapping it opens the app.
 */
public class MessageNotification {
    private static final MessageNotification INSTANCE = new MessageNotification();
    private static final String CHANNEL_ID = "im_message";
    private static final int NOTIFICATION_ID = 1;
    private static final long TIMEOUT_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public static MessageNotification getInstance() {
        return INSTANCE;
    }

    public void notify(V2TIMMessage msg) {
        cancelTimeout();
        pending = () -> {
            pending = null;
            post(msg);
        };
        handler.postDelayed(pending, TIMEOUT_MS);
    }

    public void cancelTimeout() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }

    private void post(V2TIMMessage msg) {
        Context context = Utils.getApp();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance: no sound of its own, since IJApplication rings for every message.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        String text = msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT
                ? msg.getTextElem().getText() : context.getString(R.string.custom_msg);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(msg.getSender())
                .setContentText(text)
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
