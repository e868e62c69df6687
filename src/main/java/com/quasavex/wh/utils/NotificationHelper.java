/*
 * Posts one system notification per incoming message, using a custom RemoteViews for title and
 * content and, when it can, a circular avatar icon. The avatar string picks one of three routes.
 * With no avatar, the default icon is used at once. An http or https URL is fetched asynchronously
 * through the shared Volley queue, and the notification is posted from the success or error
 * callback. Anything else is decoded on the spot as a local file path. Every route ends the same
 * way: build, attach the remote view, add the default sound, post under the next id, then report
 * the message's getlistid to MatchApi if it has one.
 */
package com.quasavex.wh.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.quasavex.wh.R;
import com.quasavex.wh.activity.MainActivity;
import com.quasavex.wh.models.MsgInfo;
import com.quasavex.wh.network.MatchApi;

import java.util.UUID;

/**
 * 系统通知打印工具
 */
public class NotificationHelper {
    /**
     * Shared by all calls and incremented after each post, so every notification gets its own id
     * and none replaces an earlier one; the count restarts with the process.
     */
    private static int notificationId = 10086;

    public static void showNotification(Context context, final MsgInfo msgInfo) {

        if (context == null || msgInfo == null) {
            return;
        }

        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder and the remote view are final so the Volley listeners below can capture them
        // and finish the notification after this method has returned.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);

        String title = msgInfo.getTitle();
        // A missing title falls back to the app label, and missing content falls back to a string
        // resource.
        if (StringUtils.isNullOrEmpty(title)) {
            title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }
        String content = msgInfo.getContent();
        if (StringUtils.isNullOrEmpty(content)) {
            content = context.getString(R.string.str_notify_default_content);
        }

        builder.setTicker(content);

        // 设置点击后自动启动的页面
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("view_chat_message");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A random request code gives each notification its own PendingIntent; with a fixed code,
        // FLAG_UPDATE_CURRENT would make equal intents share one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.background_notification_remote_view);
        remoteViews.setTextViewText(R.id.notifyTitle, title);
        remoteViews.setTextViewText(R.id.notifyContent, content);

        builder.setContentTitle(title);
        builder.setContentText(content);

        String avatar = msgInfo.getAvatar();
        if (StringUtils.isNullOrEmpty(avatar)) {
            // 使用默认图标

            final Notification notification = builder.build();
            // On the default-icon routes the builder never receives the remote view, so it is set
            // on the built notification directly.
            notification.contentView = remoteViews;
            // The OR adds sound to whatever defaults the builder set, rather than replacing them.
            notification.defaults |= Notification.DEFAULT_SOUND;
            manager.notify(notificationId++, notification);

            // 标记批量拉取消息接口为双向已读
            String getlistid = msgInfo.getGetlistid();
            if (!StringUtils.isNullOrEmpty(getlistid)) {
                // Integer.parseInt throws on a non-numeric id, but this runs after the post, so
                // the notification is shown either way.
                MatchApi.markGetListed(Integer.parseInt(getlistid));
            }

        } else if (avatar.startsWith("http://") || avatar.startsWith("https://")) {

            // 显示网络图标
            ImageRequest request = new ImageRequest(
                    avatar,
                    new Response.Listener<Bitmap>() {
                        // Called by Volley once the download finishes. The zero maximum width and
                        // height passed below request the image at full size; it is then cropped
                        // to a circle before being set on the icon view.
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            // A null bitmap is handled the same way as a failed download.
                            if (bitmap == null) {
                                // 使用默认图标
                                final Notification notification = builder.build();
                                notification.contentView = remoteViews;
                                notification.defaults |= Notification.DEFAULT_SOUND;
                                manager.notify(notificationId++, notification);

                                // 标记批量拉取消息接口为双向已读
                                String getlistid = msgInfo.getGetlistid();
                                if (!StringUtils.isNullOrEmpty(getlistid)) {
                                    MatchApi.markGetListed(Integer.parseInt(getlistid));
                                }
                            } else {
                                // 使用网络图标
                                bitmap = ImageUtils.toCircleBitmap(bitmap);
                                remoteViews.setImageViewBitmap(R.id.notifyIcon, bitmap);
                                // Unlike the default route, here the remote view is also handed to
                                // the builder before building.
                                builder.setContent(remoteViews);

                                final Notification notification = builder.build();
                                notification.contentView = remoteViews;
                                notification.defaults |= Notification.DEFAULT_SOUND;
                                manager.notify(notificationId++, notification);

                                // 标记批量拉取消息接口为双向已读
                                String getlistid = msgInfo.getGetlistid();
                                if (!StringUtils.isNullOrEmpty(getlistid)) {
                                    MatchApi.markGetListed(Integer.parseInt(getlistid));
                                }
                            }
                        }
                    },
                    0, 0,
                    ImageView.ScaleType.CENTER_CROP,
                    Bitmap.Config.ARGB_8888,
                    new Response.ErrorListener() {
                        // Any network or decoding error still posts the notification, with the
                        // default icon.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // 使用默认图标
                            final Notification notification = builder.build();
                            notification.contentView = remoteViews;
                            notification.defaults |= Notification.DEFAULT_SOUND;
                            manager.notify(notificationId++, notification);

                            // 标记批量拉取消息接口为双向已读
                            String getlistid = msgInfo.getGetlistid();
                            if (!StringUtils.isNullOrEmpty(getlistid)) {
                                MatchApi.markGetListed(Integer.parseInt(getlistid));
                            }
                        }
                    }
            );
            // This only queues the request; showNotification returns before anything is posted on
            // this route.
            VolleyManager.getInstance(context).getRequestQueue().add(request);

        } else {

            // 显示[本地]图标
            Bitmap bitmap = BitmapFactory.decodeFile(avatar);
            // A path that cannot be decoded, including a missing file, falls back to the default
            // icon.
            if (bitmap == null) {
                // 使用默认图标

                final Notification notification = builder.build();
                notification.contentView = remoteViews;
                notification.defaults |= Notification.DEFAULT_SOUND;
                manager.notify(notificationId++, notification);

                // 标记批量拉取消息接口为双向已读
                String getlistid = msgInfo.getGetlistid();
                if (!StringUtils.isNullOrEmpty(getlistid)) {
                    MatchApi.markGetListed(Integer.parseInt(getlistid));
                }

            } else {
                // 使用[本地]图标
                bitmap = ImageUtils.toCircleBitmap(bitmap);
                remoteViews.setImageViewBitmap(R.id.notifyIcon, bitmap);
                builder.setContent(remoteViews);

                final Notification notification = builder.build();
                notification.contentView = remoteViews;
                notification.defaults |= Notification.DEFAULT_SOUND;
                manager.notify(notificationId++, notification);

                // 标记批量拉取消息接口为双向已读
                String getlistid = msgInfo.getGetlistid();
                if (!StringUtils.isNullOrEmpty(getlistid)) {
                    MatchApi.markGetListed(Integer.parseInt(getlistid));
                }

            }
        }
    }
}
