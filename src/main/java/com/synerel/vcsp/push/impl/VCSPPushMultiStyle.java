/*
 * Turns an incoming push message into a system notification in one of six visual styles, chosen by
 * its cssType. showNotification is the entry point. Under a lock it drops messages that have no
 * content, rewrites missing or clashing colors, creates the channel and hands off to a style
 * method. Each style method builds a NotificationCompat.Builder and applies the shared small-icon,
 * sound and open-intent helpers, often swapping in custom RemoteViews. It then posts through
 * LauncherBadgeNotifier and reports a style code to the PushConfig callback. The two image styles
 * download their picture on an AsyncTask and fall back to the colored text style when no bitmap is
 * obtained.
 */
package com.synerel.vcsp.push.impl;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.synerel.vcsp.common.utils.InitUtils;
import com.synerel.vcsp.common.utils.JsonUtils;
import com.synerel.vcsp.common.utils.LogUtils;
import com.synerel.vcsp.common.utils.UnicodeConverter;
import com.synerel.vcsp.push.R;
import com.synerel.vcsp.push.api.VCSPHttpPushMessage;
import com.synerel.vcsp.push.api.PushConfig;
import com.synerel.vcsp.push.impl.launcherBadger.LauncherBadgeNotifier;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VCSPPushMultiStyle {
    /**
     * Used for package names, layout inflation, system services and PendingIntent creation in
     * every style.
     */
    private Context context;
    /**
     * Supplies the large icon, the small icon resource ids, icon lookups by name, and the
     * onImageRequested hook that fires before an image download.
     */
    private com.synerel.vcsp.push.api.PushResourceConfig pushConfig;
    /**
     * Used only by unicodeEscapesDecoded to turn matched escape tokens into the text that is then
     * re-scanned for code points.
     */
    private UnicodeConverter unicodeDecoder;

    public VCSPPushMultiStyle(Context ctx, com.synerel.vcsp.push.api.PushResourceConfig config) {
        this.context = ctx;
        this.pushConfig = config;
        unicodeDecoder = new UnicodeConverter();
        InitUtils.init();
    }

    /**
     * Seeded from the clock and used only to draw PendingIntent request codes.
     */
    private final Random random = new Random(System.currentTimeMillis());

    /**
     * Wires the tap action shared by the builder-based styles. The message travels as Gson JSON in
     * an extra, and the notification is dismissed when tapped.
     */
    private void attachOpenIntent(final VCSPHttpPushMessage vipPushMessage, final NotificationCompat.Builder nb) {
        Intent intent = new Intent();
        intent.setAction("com.ralvevo.jalsalia.push.notification.open.mqtt");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("push_open_from", "push_from_vip");
        intent.putExtra("push_open_data", new Gson().toJson(vipPushMessage));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // PendingIntents are matched by action, category and request code, not by extras. With a
        // fixed code, FLAG_UPDATE_CURRENT would overwrite the extras of an earlier notification's
        // intent, so every notification would open with the latest message. A random code keeps
        // each one separate.
        int reqCode = random.nextInt();
        nb.setContentIntent(PendingIntent.getActivity(context, reqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        nb.setAutoCancel(true);
    }

    /**
     * Downloads an image, following 301/302 redirects manually.
     *
     * @param a_url the image url
     * @return the decoded bitmap, or null on failure
     */
    private Bitmap downloadBitmap(String a_url) {

        // Declared outside the try so the finally block can always disconnect and close them,
        // including on the early null returns.
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL url = new URL(a_url);
            conn = (HttpURLConnection) url.openConnection();
            // The per-connection call below is what governs this request.
            conn.setRequestProperty("Accept-Charset", "utf-8");
            conn.setRequestProperty("User-Agent", "systempatch");
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            // Redirects are handled by the switch below rather than by the connection, so each hop
            // goes through this same method with the same headers and timeouts.
            conn.setInstanceFollowRedirects(false);
            is = conn.getInputStream();
            conn.connect();
            Bitmap bm = null;
            // Only 200 is decoded. For 301 or 302 the method recurses on the Location header, for
            // example A → B → 200 returns B's bitmap. Any other status yields null, and the
            // finally block still runs on that return.
            switch (conn.getResponseCode()) {
                case HttpURLConnection.HTTP_OK:
                    bm = BitmapFactory.decodeStream(is);
                    break;
                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_MOVED_PERM:
                    String newUrl = conn.getHeaderField("location");
                    bm = downloadBitmap(newUrl);
                    break;
                default:
                    return null;
            }
            return bm;

        } catch (Exception e) {
            LogUtils.info(getClass(), "Exception:" + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }

            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                LogUtils.error(VCSPPushMultiStyle.class, e);
            }
        }
    }

    /**
     * Builds the custom collapsed layout used by the basic, text and big-picture styles. It fills
     * the same image, title and content ids in either layout, so callers do not depend on which
     * layout was chosen.
     */
    private RemoteViews buildRemoteViews(VCSPHttpPushMessage message, boolean supportColor) {
        RemoteViews contentView;
        // Releases up to API 12 get a separate layout variant. Both layouts must define the ids
        // set below.
        if (Build.VERSION.SDK_INT <= 12) {
            contentView = new RemoteViews(context.getPackageName(), R.layout.vcsp_new_notification_text_2_3);
        } else {
            contentView = new RemoteViews(context.getPackageName(), R.layout.vcsp_new_notification_text);
        }

        contentView.setImageViewBitmap(R.id.notification_image, pushConfig.getLargeIcon());
        // With supportColor false, the text is set plain and the message's colors and background
        // are ignored.
        if (supportColor) {
            contentView.setTextViewText(R.id.notification_title,
                    colorizeText(unicodeEscapesDecoded(message.getTitle()), message.getIntTitle_color()));
            contentView.setTextViewText(R.id.notification_content,
                    colorizeText(unicodeEscapesDecoded(message.getContent()), message.getIntContent_color()));
            // Color.parseColor throws on a malformed value, in which case no background is set.
            if (!TextUtils.isEmpty(message.getBg_color())) {
                try {
                    contentView.setInt(R.id.notification_root, "setBackgroundColor",
                            Color.parseColor(message.getBg_color()));
                } catch (IllegalArgumentException e) {
                    LogUtils.error(VCSPPushMultiStyle.class, e);
                }
            }
        } else {
            contentView.setTextViewText(R.id.notification_title, unicodeEscapesDecoded(message.getTitle()));
            contentView.setTextViewText(R.id.notification_content, unicodeEscapesDecoded(message.getContent()));
        }

        return contentView;
    }

    /**
     * Scales the bitmap to the screen width, keeping its aspect ratio.
     *
     * @param bitmap the bitmap to scale
     * @return the scaled bitmap, or null if bitmap is null
     */
    private Bitmap scaleBitmapToScreen(Bitmap bitmap) {
        // Null passes straight through, so callers can feed a failed download here without
        // checking.
        if (bitmap == null) {
            return null;
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final int screenWidth = wm.getDefaultDisplay().getWidth();
        Bitmap imageBitmap = bitmap;
        // Keeps the aspect ratio in integer math, multiplying before dividing so little precision
        // is lost. For example, a 600×300 bitmap on a 1080-wide screen gives 300 × 1080 / 600 =
        // 540.
        final int bitmapHeight = imageBitmap.getHeight() * screenWidth / imageBitmap.getWidth();
        imageBitmap = com.synerel.vcsp.common.utils.BitmapUtils.scale(imageBitmap, screenWidth, bitmapHeight);
        return imageBitmap;
    }


    /**
     * Colors the whole text with one span. A color value of 0 is treated as "no color" and leaves
     * the text unstyled, so fully transparent black can never be applied.
     */
    private SpannableString colorizeText(CharSequence text, int color) {
        SpannableString spannableString = new SpannableString(text);
        if (color != 0) {
            spannableString
                    .setSpan(new ForegroundColorSpan(color), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Mutates the message in place, so every style and the serialized open intent see the
     * corrected title and colors. The default title only fills an empty title, because content is
     * checked earlier by showNotification.
     */
    private void normalizeColors(VCSPHttpPushMessage message) {
        if (TextUtils.isEmpty(message.getTitle())) {
            message.setTitle("示例商城");
        }

        // If any one of the three colors is missing, all three are replaced with the fixed default
        // palette after the callback sees the original message. Partial values are never kept.
        if (TextUtils.isEmpty(message.getTitle_color())
                || TextUtils.isEmpty(message.getContent_color())
                || TextUtils.isEmpty(message.getBg_color())) {
            if (PushConfig.instance != null) {
                if (PushConfig.instance.getCallback() != null) {
                    PushConfig.instance.getCallback().onColorMissing(JsonUtils.toJson(message));
                }

            }
            message.setTitle_color("#ffffff");
            message.setContent_color("#ff3f9d");
            message.setBg_color("#181717");
        } else if (message.getTitle_color().equals(message.getBg_color()) || message.getContent_color().equals(message.getBg_color())) {

            if (PushConfig.instance != null) {
                if (PushConfig.instance.getCallback() != null) {
                    PushConfig.instance.getCallback().onColorConflict(JsonUtils.toJson(message));
                }

            }
            message.setTitle_color("#ffffff");
            message.setContent_color("#ff3f9d");
            message.setBg_color("#181717");
        }
    }

    /**
     * Only the exact names "1.mp3" and "2.mp3" select a bundled sound. Null, empty or any other
     * name falls back to the system default sound.
     */
    private void applySound(NotificationCompat.Builder nb, VCSPHttpPushMessage pushMsg) {
        if (nb == null || pushMsg == null) {
            return;
        }
        String sound = pushMsg.getSound();
        if (sound != null && !sound.equals("")) {
            if (sound.equals("1.mp3")) {
                Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.vcsp_push_sound_1);
                nb.setSound(soundUri);
            } else if (sound.equals("2.mp3")) {
                Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.vcsp_push_sound_2);
                nb.setSound(soundUri);
            } else {
                nb.setDefaults(Notification.DEFAULT_SOUND);
            }
        } else {
            nb.setDefaults(Notification.DEFAULT_SOUND);
        }
    }

    /**
     * From Lollipop on, the small icon resource comes from getSmallIconResId and a fixed accent
     * color is set. Earlier releases use the legacy resource id.
     */
    private void applySmallIcon(NotificationCompat.Builder nb) {
        if (nb == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            nb.setSmallIcon(pushConfig.getSmallIconResId());
            nb.setColor(Color.parseColor("#E4007F"));
        } else {
            nb.setSmallIcon(pushConfig.getLegacySmallIconResId());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void loadBigPictureAsync(final VCSPHttpPushMessage message) {
        final String bigPictureUrl = message.getBg_pic();
        if (TextUtils.isEmpty(bigPictureUrl)) {
            showBigPictureNotification(message, null);
        } else {
            pushConfig.onImageRequested(bigPictureUrl);
            if (TextUtils.isEmpty(bigPictureUrl))
                return;
            // The download runs on a background thread. onPostExecute then runs on the main
            // thread, outside the lock held by showNotification, which is why
            // showBigPictureNotification is synchronized itself.
            AsyncTask<String, Void, Bitmap> task = new AsyncTask<String, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(String... params) {
                    String param = params[0];
                    if (TextUtils.isEmpty(param)) {
                        return null;
                    }
                    return downloadBitmap(param);
                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    super.onPostExecute(result);
                    showBigPictureNotification(message, result);
                }
            };
            task.execute(bigPictureUrl);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private synchronized void showBigPictureNotification(VCSPHttpPushMessage vipPushMessage, Bitmap notificationBitmap) {
        if (vipPushMessage == null)
            return;

        if (notificationBitmap == null) {
            showTextNotification(vipPushMessage);
        } else {
            Notification notify = null;
            String channelId = NotificationChannelHelper.getChannelId(vipPushMessage);

            final NotificationCompat.Builder nb = new NotificationCompat.Builder(context,channelId)
                    .setContentTitle(unicodeEscapesDecoded(vipPushMessage.getTitle()))
                    .setContentText(unicodeEscapesDecoded(vipPushMessage.getContent()))
                    .setStyle(new NotificationCompat.BigPictureStyle()).setLargeIcon(pushConfig.getLargeIcon())
                    .setSubText("")
                    .setPriority(NotificationCompat.PRIORITY_MAX);
            applySmallIcon(nb);
            applySound(nb, vipPushMessage);
            attachOpenIntent(vipPushMessage, nb);

            RemoteViews bigContentView = null;

            // From Nougat on, the expanded view is a vertical panel holding the colored custom
            // header followed by the scaled image, set on the builder before build.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //make a base view
                RemoteViews baseRemoteViews = buildRemoteViews(vipPushMessage, true);
                //make a global view
                RemoteViews rootPanel = new RemoteViews(context.getPackageName(), R.layout.vcsp_push_style_linearlayout);

                //big image view
                RemoteViews detailImageView = new RemoteViews(context.getPackageName(), R.layout.vcsp_push_style_one_image);
                detailImageView.setImageViewBitmap(R.id.notification_image, scaleBitmapToScreen(notificationBitmap));

                //add to global
                rootPanel.addView(R.id.notification_root, baseRemoteViews);
                rootPanel.addView(R.id.notification_root, detailImageView);
                //use it as the expanded view
                nb.setCustomBigContentView(rootPanel);
                //build the notification
                notify = nb.build();
            } else {
                // Before Nougat, the notification is built first so its platform-made collapsed
                // view can be reused as the header of the expanded view.
                notify = nb.build();
                // minimum layout
                bigContentView = new RemoteViews(context.getPackageName(), R.layout.vcsp_push_style_linearlayout);
                RemoteViews detailImageView = new RemoteViews(context.getPackageName(), R.layout.vcsp_push_style_one_image);
                detailImageView.setImageViewBitmap(R.id.notification_image, scaleBitmapToScreen(notificationBitmap));
                RemoteViews _contentView = notify.contentView;
                if (_contentView != null) {
                    // The layout is inflated only to learn its root view id, which is the target
                    // for the background color set through setInt.
                    View root = LayoutInflater.from(context).inflate(_contentView.getLayoutId(), null);
                    if (!TextUtils.isEmpty(vipPushMessage.getBg_color())) {
                        try {
                            int backColor = Color.parseColor(vipPushMessage.getBg_color());
                            _contentView.setInt(root.getId(), "setBackgroundColor", backColor);
                        } catch (IllegalArgumentException e) {
                            LogUtils.error(VCSPPushMultiStyle.class, e);
                        }
                    }

                    if (vipPushMessage.getIntTitle_color() != 0)
                        _contentView.setTextColor(android.R.id.title,
                                vipPushMessage.getIntTitle_color());
                    if (vipPushMessage.getIntContent_color() != 0)
                        _contentView.setTextColor(android.R.id.text2,
                                vipPushMessage.getIntContent_color());

                    // Lets the content line wrap to at most two lines in the expanded header
                    // instead of being cut to one.
                    _contentView.setBoolean(android.R.id.text2, "setSingleLine", false);
                    _contentView.setInt(android.R.id.text2, "setMaxLines", 2);
                    // Cloning gives the expanded panel its own copy of the header, separate from
                    // the collapsed contentView it was taken from.
                    RemoteViews clone = _contentView.clone();
                    bigContentView.addView(R.id.notification_root, clone);
                } else {
                    RemoteViews baseRemoteViews = buildRemoteViews(vipPushMessage, true);
                    bigContentView.addView(R.id.notification_root, baseRemoteViews);
                }
                bigContentView.addView(R.id.notification_root, detailImageView);
                // The expanded view is assigned straight onto the built notification because on
                // this path the builder was not given one.
                notify.bigContentView = bigContentView;
            }
            LauncherBadgeNotifier.show(context, notify, vipPushMessage.getGroup_id(), vipPushMessage.getMsg_type(), 1, 1);
            if (PushConfig.instance != null && PushConfig.instance.getCallback() != null) {
                // Each style passes its own code to onNotificationShown: 1 basic, 2 text, 3 right
                // image, 4 one image, 5 big picture, 6 channel. Fallbacks report 2 because they go
                // through showTextNotification.
                PushConfig.instance.getCallback().onNotificationShown(vipPushMessage, 5);
            }
        }
    }

    /**
     * Style 1: title and content without custom colors.
     */
    private void showBasicNotification(VCSPHttpPushMessage vipPushMessage) {
        String channelId = NotificationChannelHelper.getChannelId(vipPushMessage);
        final NotificationCompat.Builder nb = new NotificationCompat.Builder(context,channelId)
                .setContentTitle(unicodeEscapesDecoded(vipPushMessage.getTitle()))
                .setContentText(unicodeEscapesDecoded(vipPushMessage.getContent()))
                .setLargeIcon(pushConfig.getLargeIcon())
                .setPriority(NotificationCompat.PRIORITY_MAX);

        applySmallIcon(nb);
        applySound(nb, vipPushMessage);
        attachOpenIntent(vipPushMessage, nb);

        //make basic notification
        Notification notify = nb.build();
        // minimum layout
        RemoteViews bigContentView = buildRemoteViews(vipPushMessage, false);

        // Assigned after build, so this custom uncolored layout replaces the collapsed view the
        // builder produced.
        notify.contentView = bigContentView;

        LauncherBadgeNotifier.show(context, notify, vipPushMessage.getGroup_id(), vipPushMessage.getMsg_type(), 1, 1);
        if (PushConfig.instance != null && PushConfig.instance.getCallback() != null) {
            PushConfig.instance.getCallback().onNotificationShown(vipPushMessage, 1);
        }
    }


    /**
     * Same flow as loadBigPictureAsync, but ends in the image-only style. A missing URL or failed
     * download falls back to the colored text notification.
     */
    private void loadOneImageAsync(final VCSPHttpPushMessage message) {
        final String imageUrl = message.getBg_pic();
        if (TextUtils.isEmpty(imageUrl)) {
            showOneImageNotification(message, null);
        } else {
            pushConfig.onImageRequested(imageUrl);
            if (TextUtils.isEmpty(imageUrl))
                return;
            AsyncTask<String, Void, Bitmap> task = new AsyncTask<String, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(String... params) {
                    String param = params[0];
                    if (TextUtils.isEmpty(param)) {
                        return null;
                    }
                    return downloadBitmap(param);
                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    super.onPostExecute(result);
                    showOneImageNotification(message, result);
                }
            };
            task.execute(imageUrl);
        }
    }

    /**
     * Style 4: the scaled image alone. The empty title and text leave the builder's standard
     * fields blank.
     */
    private void showOneImageNotification(VCSPHttpPushMessage message,
                                          Bitmap result) {
        if (message == null)
            return;

        if (result == null) {
            showTextNotification(message);
        } else {
            Notification notify = null;
            String chanelId = NotificationChannelHelper.getChannelId(message);
            final NotificationCompat.Builder nb = new NotificationCompat.Builder(context,chanelId)
                    .setContentTitle("")
                    .setContentText("")
                    .setLargeIcon(pushConfig.getLargeIcon())
                    .setPriority(NotificationCompat.PRIORITY_MAX);
            applySmallIcon(nb);
            applySound(nb, message);
            attachOpenIntent(message, nb);
            RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.vcsp_push_style_one_image);
            view.setImageViewBitmap(R.id.notification_image, scaleBitmapToScreen(result));
            // The same RemoteViews is used for both the collapsed and the expanded layout, so the
            // notification looks the same in either state.
            nb.setContent(view);
            nb.setCustomBigContentView(view);
            notify = nb.build();
            LauncherBadgeNotifier.show(context, notify, message.getGroup_id(), message.getMsg_type(), 1, 1);
            if (PushConfig.instance != null && PushConfig.instance.getCallback() != null) {
                PushConfig.instance.getCallback().onNotificationShown(message, 4);
            }
        }
    }

    /**
     * Style 3: text with an image on the right.
     */
    private void showRightImageNotification(VCSPHttpPushMessage message) {
        String chanelId = NotificationChannelHelper.getChannelId(message);
        final NotificationCompat.Builder nb = new NotificationCompat.Builder(context, chanelId).setSubText("")
                .setContentTitle("")
                .setLargeIcon(pushConfig.getLargeIcon())
                .setContentText("")
                .setPriority(NotificationCompat.PRIORITY_MAX);

        applySmallIcon(nb);
        applySound(nb, message);
        attachOpenIntent(message, nb);

        // Built before the custom view is created. The notification holds a reference to
        // contentView, so the calls made on it after the assignment below still reach the posted
        // notification.
        Notification notify = nb.build();

        RemoteViews contentView = null;
        // Reads the API level from the string field Build.VERSION.SDK. Releases up to 12 use a
        // layout with a different right-image id.
        if (Integer.parseInt(Build.VERSION.SDK) <= 12) {
            contentView = new RemoteViews(context.getPackageName(),
                    R.layout.vcsp_push_style_right_image_2_3);
            contentView.setImageViewBitmap(R.id.pushStyleRightImage, pushConfig.getLargeIcon());
        } else {
            contentView = new RemoteViews(context.getPackageName(),
                    R.layout.vcsp_push_style_right_image_with_icon);
            contentView.setImageViewBitmap(R.id.pushStyleRightImage2, pushConfig.getLargeIcon());
        }
        notify.contentView = contentView;
        // 设置背景颜色
        if (!TextUtils.isEmpty(message.getBg_color())) {
            int backColor = Color.parseColor(message.getBg_color());
            contentView.setInt(R.id.notification_root, "setBackgroundColor", backColor);
        }
        if (!TextUtils.isEmpty(message.getIcon())) {
            // The icon name from the message is resolved to a drawable resource by pushConfig and
            // shown in the left image slot.
            contentView.setImageViewResource(R.id.notification_image,
                    pushConfig.getIconResId(message.getIcon()));
        }

        contentView.setTextViewText(
                R.id.notification_title,
                colorizeText(unicodeEscapesDecoded(message.getTitle()),
                        message.getIntTitle_color()));
        contentView
                .setTextViewText(
                        R.id.notification_content,
                        colorizeText(unicodeEscapesDecoded(message.getContent()),
                                message.getIntContent_color()));

        LauncherBadgeNotifier.show(context, notify, message.getGroup_id(), message.getMsg_type(), 1, 1);
        if (PushConfig.instance != null && PushConfig.instance.getCallback() != null) {
            PushConfig.instance.getCallback().onNotificationShown(message, 3);
        }
    }

    /**
     * Style 6: notification built by the channel helper.
     */
    private void showChannelNotification(VCSPHttpPushMessage message) {
        // Style 6: only the title, text and open intent are set here. Everything else comes from
        // the builder returned by NotificationChannelHelper.createBuilder.
        String chanelId = NotificationChannelHelper.getChannelId(message);
        final NotificationCompat.Builder nb = NotificationChannelHelper.createBuilder(context, chanelId, message.getChannelName(), pushConfig);
        nb.setContentTitle(unicodeEscapesDecoded(message.getTitle()));
        nb.setContentText(unicodeEscapesDecoded(message.getContent()));
        attachOpenIntent(message, nb);
        Notification notify = nb.build();
        LauncherBadgeNotifier.show(context, notify, message.getGroup_id(), message.getMsg_type(), 1, 1);
        if (PushConfig.instance != null && PushConfig.instance.getCallback() != null) {
            PushConfig.instance.getCallback().onNotificationShown(message, 6);
        }
    }

    /**
     * Style 2: colored title and content; also the fallback style.
     */

    private void showTextNotification(VCSPHttpPushMessage message) {
        // The builder's title and text are colored too, and the collapsed view is then replaced by
        // the colored custom layout from buildRemoteViews.
        String chanelId = NotificationChannelHelper.getChannelId(message);
        final NotificationCompat.Builder nb = new NotificationCompat.Builder(context, chanelId).setSubText("")
                .setContentTitle(colorizeText(unicodeEscapesDecoded(message.getTitle()), message.getIntTitle_color()))
                .setContentText(colorizeText(unicodeEscapesDecoded(message.getContent()), message.getIntContent_color()))
                .setLargeIcon(pushConfig.getLargeIcon())
                .setPriority(NotificationCompat.PRIORITY_MAX);

        applySmallIcon(nb);
        applySound(nb, message);
        attachOpenIntent(message, nb);

        Notification notify = nb.build();
        // minimum layout
        RemoteViews bigContentView = buildRemoteViews(message, true);

        notify.contentView = bigContentView;
        LauncherBadgeNotifier.show(context, notify, message.getGroup_id(), message.getMsg_type(), 1, 1);
        if (PushConfig.instance != null && PushConfig.instance.getCallback() != null) {
            PushConfig.instance.getCallback().onNotificationShown(message, 2);
        }
    }

    /**
     * Replaces tokens shaped like "[U" or "[u", then 3 to 5 hex digits, then "]". From API 14,
     * each matched token is run through unicodeDecoder. Every token found in that output becomes
     * the character for its hex code point, so "[U1F600]" gives code point 0x1F600, written as a
     * surrogate pair. Earlier releases simply delete the tokens.
     */
    private CharSequence unicodeEscapesDecoded(String s) {
        Pattern p;
        try {
            p = Pattern.compile("(\\[[Uu](\\p{XDigit}{3,5})\\])");
            // The matcher keeps scanning the original string, while replacements build up in s.
            // Each replace swaps every occurrence of that token text at once.
            Matcher m = p.matcher(s);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                if (Integer.parseInt(Build.VERSION.SDK) >= 14) {
                    Matcher mUnicode = p.matcher(unicodeDecoder.convert(m.group(1)));
                    // Cleared for each token, so the buffer holds only the characters decoded from
                    // the current match.
                    sb.delete(0, sb.length());
                    while (mUnicode.find()) {
                        sb.append(String.valueOf(Character.toChars(Integer.parseInt(mUnicode.group(2), 0x10))));
                    }
                    s = s.replace(m.group(1), sb.toString());
                } else {
                    s = s.replace(m.group(1), "");
                }
            }
        } catch (Exception e) {
            LogUtils.error(VCSPPushMultiStyle.class, e);
        }
        return s;
    }

    /**
     * Serializes callers on this instance. Image styles finish later on the main thread, outside
     * this lock.
     */
    public void showNotification(VCSPHttpPushMessage message, int sound) {
        synchronized (this) {
            // A message with no content is dropped before any color normalization or channel work.
            if (message == null || TextUtils.isEmpty(message.getContent())) {
                return;
            }
            // Must run before the channel and style code, since every style reads the corrected
            // colors and title from the message.
            normalizeColors(message);
            try {
                String chanelId = NotificationChannelHelper.getChannelId(message);
                // The channel is created before any builder refers to its id.
                NotificationChannelHelper.createChannel(this.context, chanelId, message.getChannelName());
                switch (message.getCssType()) {
                    case 1: {
                        showBasicNotification(message);
                    }
                    break;
                    case 2: {
                        showTextNotification(message);
                    }
                    break;
                    case 3: {
                        showRightImageNotification(message);
                    }
                    break;
                    case 4: {
                        // Before Jelly Bean, style 4 posts nothing, whereas style 5 falls back to
                        // the text style.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            loadOneImageAsync(message);
                        }
                    }
                    break;
                    case 5: {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            loadBigPictureAsync(message);
                        } else {
                            showTextNotification(message);
                        }
                    }
                    break;
                    case 6: {
                        showChannelNotification(message);
                    }
                    break;
                    default: {
                        showTextNotification(message);
                    }
                }
            } catch (Exception e) {
                LogUtils.error(getClass(), e);
            }
        }
    }
}
