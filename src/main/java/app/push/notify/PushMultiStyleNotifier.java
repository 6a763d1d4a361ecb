/*
 * Turns an incoming push message into a styled Android notification. sendNotification fills in a
 * default title and colours on the message, creates its channel, and picks one of six builders by
 * the message's CSS type, falling back to the coloured-text style for unknown types. The two image
 * styles first download a picture on an AsyncTask and build on the main thread when it finishes,
 * dropping to the coloured-text style when no picture arrives. Most builders share the helpers for
 * icon, sound, click intent and custom RemoteViews. Each builder then hands the built Notification
 * to ShortcutBadger with a count of 1 and records a displayed event tagged with the style actually
 * used.
 */
package app.push.notify;

import android.app.Notification;
import android.app.PendingIntent;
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
import android.view.WindowManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.push.NotificationStatus;

import com.ralvevo.jalsalia.commons.api.ApiConfig;
import com.ralvevo.jalsalia.commons.api.apiimage.ApiImageNetwork;
import com.ralvevo.jalsalia.commons.logger.PushCpEventUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.PendingIntentUtil;
import com.ralvevo.jalsalia.commons.utils.SBUnicode2Unified;

import com.ralvevo.jalsalia.commons.utils.bitmap.BitmapUtils;
import com.ralvevo.jalsalia.push.mqtt.HttpPushMessage;
import com.synerel.vosapp.R;
import com.synerel.vosapp.activity.NotificationActionActivity;
import com.synerel.vosapp.commons.logic.utils.launcherBadger.ShortcutBadger;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pushutil.PushHelper;

public class PushMultiStyleNotifier {

    /**
     * Style codes compared against msg.getCssType() in sendNotification and reported, as strings,
     * in each displayed event.
     */
    public final int styleNormalText = 1;
    public final int styleTextCustomColor = 2;
    public final int styleRightImage = 3;
    public final int styleOneImage = 4;
    public final int styleBottomImage = 5;
    public final int styleCustom = 6;

    /**
     * Seeded with the current time; supplies the PendingIntent request codes in attachClickIntent.
     */
    private final Random random =new Random(System.currentTimeMillis());
    /**
     * Used only by decodeUnicodeTags, which converts each matched tag with it before rescanning
     * the result.
     */
    private SBUnicode2Unified unicodeConverter;
    private Context context;

    /**
     * The context serves resources, system services and intents for every builder;
     * PushNotificationHelper creates a new instance per message.
     */
    public PushMultiStyleNotifier(Context context) {
        this.context = context;
        unicodeConverter = new SBUnicode2Unified();
    }

    /**
     * 通知允许时绑定点击跳转
     */
    private void attachClickIntent(HttpPushMessage msg,NotificationCompat.Builder builder) {
        // When notifications are not accepted, the builder gets neither a content intent nor
        // auto-cancel.
        if (!NotificationStatus.isNotificationAccepted(context)) {
            return ;
        }

        String push_id = msg.getPush_id();
        String group_id = msg.getGroup_id();

        // type stays -1 and value stays empty when the message carries no custom properties;
        // otherwise both are read from them.
        int type = -1;
        String value="";
        if (!TextUtils.isEmpty(msg.getCustom_property())) {
            type = msg.getCustomIntProperty("type");
            value = msg.getCustomProperty("value");
        }

        // The extras match the set built in PushNotificationHelper.openNotificationActivity, which
        // reads type and value without this empty-property check.
        Intent mIntentActivity = new Intent(context, NotificationActionActivity.class);
        mIntentActivity.putExtra("push_id", push_id);
        mIntentActivity.putExtra("group_id", group_id);
        mIntentActivity.putExtra("msg_type", msg.getMsg_type());
        mIntentActivity.putExtra("push_type", "1");
        mIntentActivity.putExtra("push_notification_channel", msg.getPush_channel());
        mIntentActivity.putExtra("push_notification_type", String.valueOf(msg.getCssType()));
        mIntentActivity.putExtra("PUSH_NOTIFICATION_WAKESYMBOL", msg.getWakeSymbol());
        mIntentActivity.putExtra("type", type);
        mIntentActivity.putExtra("value", value);
        mIntentActivity.putExtra("custom_property", msg.getCustomPropertyMap());

        // PendingIntents are matched by request code and intent but not by extras, so the random
        // request code below gives each notification its own PendingIntent instead of reusing an
        // earlier one.
        mIntentActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 使用PendingIntent.getService启动后台Service， 使用PendingIntent.getActivity启动前台Activity。
        PendingIntent contentIntent = PendingIntent.getActivity(context, random.nextInt(), mIntentActivity, PendingIntentUtil.getUpdateFlag());
        builder.setContentIntent(contentIntent);
        // Auto-cancel removes the notification once it is tapped.
        builder.setAutoCancel(true);
    }

    /**
     * 获取图片
     */
    private Bitmap downloadImage(String url) {
        // Returns null when the URL is malformed, the response is not HTTP 200, or anything
        // throws; BitmapFactory.decodeStream can also yield null for bytes it cannot decode.
        MyLog.error(PushMultiStyleNotifier.class, "downloadImage -> "+url);
        // The User-Agent is the system http.agent value followed by a space and appName/appVersion
        // from ApiConfig.
        String ua = System.getProperty("http.agent", "");
        ua += " " + ApiConfig.getInstance().getAppName() + "/" + ApiConfig.getInstance().getAppVersion();
        Bitmap bitmap = null;

        ApiImageNetwork apiImageNetwork;
        try {
            URL imageUrl = new URL(url);
            HashMap<String, String> headers = new HashMap<>(4);
            headers.put("Content-type", "application/x-www-form-urlencoded");
            headers.put("User-Agent", ua);
            apiImageNetwork = new ApiImageNetwork(imageUrl, headers, null);
            if (apiImageNetwork.getHttpRespondCode() == HttpURLConnection.HTTP_OK) {
                bitmap = BitmapFactory.decodeStream(apiImageNetwork.getHttpInputStream());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 通知的自定义布局，isRealTime 为 true 时应用标题、内容和背景颜色
     */
    private RemoteViews getCustomRemoteViews(HttpPushMessage msg, boolean isRealTime) {
        // The icon is always the launcher mipmap; with isRealTime false the text stays uncoloured
        // and the layout keeps its own background.
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.brandhall_push_content);
        contentView.setImageViewResource(R.id.brandhall_push_img, R.mipmap.ic_launcher);
        MyLog.debug(PushMultiStyleNotifier.class, "=====PushMultiStyle getCustomRemoteViews mimmap icon");
        if (isRealTime) {
            // Colours apply only when the int colour is non-zero (see applyTextColor). After
            // setDefaultStyleValues the background string is non-empty, so the isEmpty check
            // passes whenever this is reached through sendNotification.
            contentView.setTextViewText(R.id.brandhall_push_title, applyTextColor(decodeUnicodeTags(msg.getTitle()), msg.getIntTitle_color()));
            contentView.setTextViewText(R.id.brandhall_push_text, applyTextColor(decodeUnicodeTags(msg.getContent()), msg.getIntContent_color()));
            if (!TextUtils.isEmpty(msg.getBg_color())) {
                // Color.parseColor throws on a malformed colour string; the layout's default
                // background is then kept.
                try {
                    contentView.setInt(R.id.brandhall_push_content_layout, "setBackgroundColor", Color.parseColor(msg.getBg_color()));
                } catch (IllegalArgumentException e) {
                    MyLog.error(getClass(), e);
                }
            }
        } else {
            contentView.setTextViewText(R.id.brandhall_push_title, decodeUnicodeTags(msg.getTitle()));
            contentView.setTextViewText(R.id.brandhall_push_text, decodeUnicodeTags(msg.getContent()));
        }

        return contentView;
    }

    /**
     * 缩放图片宽度
     */
    private Bitmap resizeToDisplayWidth(Bitmap bitmap) {
        if (null == bitmap)
            return null;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Scales to the default display's width and keeps the aspect ratio: a 540x270 bitmap on a
        // 1080-pixel-wide display becomes 1080x540. Height times width is computed before
        // dividing, so integer truncation loses less than one pixel.
        int width = wm.getDefaultDisplay().getWidth();

        // 按屏幕宽度缩放长宽
        return BitmapUtils.zoomImage(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth());
    }

    private SpannableString applyTextColor(CharSequence text, int color) {
        SpannableString spannableString = new SpannableString(text);

        // A colour of 0 (fully transparent black as an ARGB int) means no colour, and the text
        // comes back without a span; otherwise one span covers the whole text.
        if (color != 0) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 设置默认的推送样式
     */
    private void setDefaultStyleValues(HttpPushMessage msg) {
        // Mutates the message in place, so every later style sees a non-empty title.
        if (TextUtils.isEmpty(msg.getTitle())) {
            msg.setTitle("店铺助手");
        }

        // If any of the three colours is missing, all three are replaced together, so a message
        // never mixes supplied and default colours.
        if (TextUtils.isEmpty(msg.getTitle_color()) || TextUtils.isEmpty(msg.getContent_color()) || TextUtils.isEmpty(msg.getBg_color())) {
            msg.setTitle_color("#ffffff");
            msg.setContent_color("#ff3f9d");
            msg.setBg_color("#181717");
        } else if (msg.getTitle_color().equals(msg.getBg_color()) || msg.getContent_color().equals(msg.getBg_color())) {
            msg.setTitle_color("#ffffff");
            msg.setContent_color("#ff3f9d");
            msg.setBg_color("#181717");
        }
    }

    private void applySound(NotificationCompat.Builder builder, HttpPushMessage msg) {
        if (builder == null || msg == null) {
            return;
        }

        // Only the exact names "1.mp3" and "2.mp3" map to bundled raw resources, played through an
        // android.resource URI; any other or empty name falls back to the system default sound.
        if (msg.getSound() != null && !msg.getSound().equals("")) {
            String sound = msg.getSound();
            if (sound.equals("1.mp3")) {
                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.cha));
            } else if (sound.equals("2.mp3")) {
                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.jsdh));
            } else {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }
        } else {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
    }

    private void applySmallIconAndColor(NotificationCompat.Builder builder) {
        if(builder == null)
            return;
        // Every style except showChannelStyle uses this fixed small icon and accent colour.
        builder.setSmallIcon(R.drawable.logo);
        builder.setColor(Color.parseColor("#f03867"));
    }

    public void sendNotification(HttpPushMessage msg, int wakeSymbol) {
        if (msg == null) {
            return;
        }

        // Null messages and messages with empty content yield no notification, badge call or
        // event.
        if (TextUtils.isEmpty(msg.getContent())) {
            return;
        }

        // Runs before any builder so that the title and all three colour strings are non-empty
        // when they are read.
        setDefaultStyleValues(msg);

        try{
            // The channel is created before any builder uses the same id, which
            // PushHelper.getChannelIdOrDefault supplies both here and in each builder.
            PushHelper.createChannel(context, PushHelper.getChannelIdOrDefault(msg), msg.getChannelName());

            // Unknown CSS types fall to the coloured-text style. Exceptions thrown synchronously
            // by a builder are logged and end the call; those thrown later in onPostExecute on the
            // image paths are outside this try.
            switch (msg.getCssType()) {
                case styleNormalText :
                    showNormalTextStyle(msg);
                    break;
                case styleTextCustomColor:
                    showCustomColorTextStyle(msg);
                    break;
                case styleRightImage:
                    showRightImageStyle(msg);
                    break;
                case styleOneImage:
                    showOneImageStyle(msg);
                    break;
                case styleBottomImage:
                    showBottomImageStyle(msg);
                    break;
                case styleCustom:
                    showChannelStyle(msg);
                    break;
                default:
                    showCustomColorTextStyle(msg);
                    break;
            }
        }catch (Exception e){
            MyLog.error(getClass(), e);
        }
    }

    /**
     * 图片 背景色 图片 标题 内容
     * @param msg
     */
    private void showBottomImageStyle(HttpPushMessage msg) {
        // Without a picture URL, notifyBottomImage gets null and falls back to the coloured-text
        // style.
        final String bgPic = msg.getBg_pic();
        if (TextUtils.isEmpty(bgPic)) {
            notifyBottomImage(msg, null);
            return;
        }
        final String content = msg.getContent();

        MyLog.error(PushMultiStyleNotifier.class, "showStyleBottomImage -> "+content);
        // The download runs on AsyncTask's background thread; onPostExecute runs on the main
        // thread and builds from whatever bitmap came back, null included. AsyncTask expects
        // execute to be called from the main thread.
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... paras) {
                if (null == paras || paras.length < 1) {
                    return null;
                }
                String url = paras[0];
                MyLog.error(PushMultiStyleNotifier.class, "showStyleBottomImage doInBackground -> "+url);
                return downloadImage(url);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                notifyBottomImage(msg, result);
            }
        }.execute(bgPic);
    }

    private void notifyBottomImage(HttpPushMessage msg, final Bitmap result) {
        if (msg == null) {
            return;
        }

        // A null bitmap (no URL, failed download or undecodable image) drops to the coloured-text
        // style, which reports styleTextCustomColor instead of styleBottomImage.
        if (result == null) {
            showCustomColorTextStyle(msg);
            return;
        }

        // BigPictureStyle is set without a picture; the picture is shown through the custom big
        // content view assembled below.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PushHelper.getChannelIdOrDefault(msg))
                .setContentTitle(decodeUnicodeTags(msg.getTitle()))
                .setContentText(decodeUnicodeTags(msg.getContent()))
                .setStyle(new NotificationCompat.BigPictureStyle())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setSubText("")
                .setPriority(NotificationCompat.PRIORITY_MAX);
        MyLog.debug(PushMultiStyleNotifier.class, "=====PushMultiStyle showStyleBottomImage mimmap icon");
        applySmallIconAndColor(builder);
        applySound(builder, msg);
        // 切记，不能忘记setContentIntent，否则点击无反应
        attachClickIntent(msg,builder);
        // 大图模式

        RemoteViews customContent = getCustomRemoteViews(msg, true);
        // The coloured text layout and the resized picture are added to the container in that
        // order, so the text block comes first in the expanded view.
        RemoteViews bottomImage = new RemoteViews(context.getPackageName(), R.layout.brandhall_large_images);
        RemoteViews bottomImageBigViews = new RemoteViews(context.getPackageName(), R.layout.brandhall_push_click_image_big_content);
        bottomImageBigViews.setImageViewBitmap(R.id.brandhall_push_img, resizeToDisplayWidth(result));
        bottomImage.addView(R.id.brandhall_push_content_layout, customContent);
        bottomImage.addView(R.id.brandhall_push_content_layout, bottomImageBigViews);
        // Only the expanded view is custom; the collapsed view comes from the builder's title and
        // text.
        builder.setCustomBigContentView(bottomImage);
        Notification notification = builder.build();

        // The displayed event that follows carries styleBottomImage, since this path is reached
        // only with a bitmap.
        ShortcutBadger.applyBadgeWithCount(context, notification, msg.getGroup_id(), msg.getMsg_type(), 1, 1);
        PushCpEventUtils.sendPushDisplayedCpEvent(msg.getGroup_id(), msg.getPush_id(), "1", String.valueOf(styleBottomImage),
                msg.getPush_channel(), true, String.valueOf(msg.getMsg_type()), msg.getWakeSymbol());
    }

    /**
     * 普通文本样式：标题 内容
     */
    private void showNormalTextStyle(HttpPushMessage msg) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PushHelper.getChannelIdOrDefault(msg))
                .setContentTitle(decodeUnicodeTags(msg.getTitle()))
                .setContentText(decodeUnicodeTags(msg.getContent()))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setPriority(NotificationCompat.PRIORITY_MAX);
        MyLog.debug(PushMultiStyleNotifier.class, "=====PushMultiStyle showStyleNormalText mimmap icon");
        applySmallIconAndColor(builder);
        applySound(builder, msg);
        // 切记，不能忘记setContentIntent，否则点击无反应
        attachClickIntent(msg,builder);
        Notification notification = builder.build();
        // With isRealTime false the shared layout shows decoded title and content without message
        // colours or background.
        notification.contentView = getCustomRemoteViews(msg, false); //使用统一的样式

        ShortcutBadger.applyBadgeWithCount(context, notification, msg.getGroup_id(), msg.getMsg_type(), 1, 1);
        PushCpEventUtils.sendPushDisplayedCpEvent(msg.getGroup_id(), msg.getPush_id(), "1", String.valueOf(styleNormalText),
                msg.getPush_channel(), true, String.valueOf(msg.getMsg_type()), msg.getWakeSymbol());
    }

    /**
     * 一张大图
     *
     * @param msg
     */
    private void showOneImageStyle(HttpPushMessage msg) {
        // Same download flow as showBottomImageStyle, ending in notifyOneImage.
        final String bgPic = msg.getBg_pic();
        if (TextUtils.isEmpty(bgPic)) {
            notifyOneImage(msg, null);
            return;
        }
        final String content = msg.getContent();

        MyLog.error(PushMultiStyleNotifier.class, "showStyleOneImage -> "+content);
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... paras) {
                if (null == paras || paras.length < 1) {
                    return null;
                }
                String url = paras[0];
                MyLog.error(PushMultiStyleNotifier.class, "showStyleOneImage doInBackground -> "+url);
                return downloadImage(url);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                notifyOneImage(msg, result);
            }
        }.execute(bgPic);
    }

    private void notifyOneImage(HttpPushMessage msg, final Bitmap result) {
        if (msg == null) {
            return;
        }

        // A null bitmap falls back to the coloured-text style, reported under
        // styleTextCustomColor.
        if (result == null) {
            showCustomColorTextStyle(msg);
            return;
        }

        // Title and text are empty because the picture layout replaces what would show them; the
        // same RemoteViews serves as both collapsed and expanded content.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PushHelper.getChannelIdOrDefault(msg))
                .setContentTitle("")
                .setContentText("")
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setPriority(NotificationCompat.PRIORITY_MAX);
        MyLog.debug(PushMultiStyleNotifier.class, "=====PushMultiStyle showStyleOneImage mimmap icon");
        applySmallIconAndColor(builder);
        applySound(builder, msg);
        // 切记，不能忘记setContentIntent，否则点击无反应
        attachClickIntent(msg,builder);
        // 大图模式
        RemoteViews bottomImageBigViews = new RemoteViews(context.getPackageName(), R.layout.brandhall_push_click_image_big_content);
        // resizeToDisplayWidth returns null only for a null bitmap, which cannot reach this point.
        bottomImageBigViews.setImageViewBitmap(R.id.brandhall_push_img, resizeToDisplayWidth(result));
		builder.setContent(bottomImageBigViews);
        builder.setCustomBigContentView(bottomImageBigViews);

        Notification notification = builder.build();
        ShortcutBadger.applyBadgeWithCount(context, notification, msg.getGroup_id(), msg.getMsg_type(), 1, 1);
        PushCpEventUtils.sendPushDisplayedCpEvent(msg.getGroup_id(), msg.getPush_id(), "1", String.valueOf(styleOneImage),
                msg.getPush_channel(), true, String.valueOf(msg.getMsg_type()), msg.getWakeSymbol());
    }

    /**
     * 背景色 标题 内容，按系统版本选择布局
     */
    private void showRightImageStyle(HttpPushMessage msg) {
        // Builder text is blank; the visible title and content come from the custom layout set as
        // contentView after build().
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PushHelper.getChannelIdOrDefault(msg))
                .setSubText("")
                .setContentTitle("")
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentText("")
                .setPriority(NotificationCompat.PRIORITY_MAX);
        MyLog.debug(PushMultiStyleNotifier.class, "=====PushMultiStyle showStyleRightImage mimmap icon");
        applySmallIconAndColor(builder);
        applySound(builder, msg);
        // 切记，不能忘记setContentIntent，否则点击无反应
        attachClickIntent(msg,builder);
        Notification notification = builder.build();
        RemoteViews contentViews;
        // Build.VERSION.SDK is the API level as a string; levels up to HONEYCOMB_MR1 (12) get the
        // older layout, later ones the simple layout.
        if (Integer.parseInt(Build.VERSION.SDK) <= Build.VERSION_CODES.HONEYCOMB_MR1) {
            contentViews = new RemoteViews(context.getPackageName(), R.layout.brandhall_push_right_image_small);
        } else {
            contentViews = new RemoteViews(context.getPackageName(), R.layout.brandhall_push_right_image_small_simple);
        }

        notification.contentView = contentViews;
        // A malformed bg_color makes Color.parseColor throw; sendNotification's catch logs it, and
        // no badge call or displayed event follows.
        if (!TextUtils.isEmpty(msg.getBg_color())) {
            contentViews.setInt(R.id.brandhall_push_content_layout, "setBackgroundColor", Color.parseColor(msg.getBg_color()));
        }

        contentViews.setTextViewText(R.id.brandhall_push_title, applyTextColor(decodeUnicodeTags(msg.getTitle()), msg.getIntTitle_color()));
        contentViews.setTextViewText(R.id.brandhall_push_text, applyTextColor(decodeUnicodeTags(msg.getContent()), msg.getIntContent_color()));

        ShortcutBadger.applyBadgeWithCount(context, notification, msg.getGroup_id(), msg.getMsg_type(), 1, 1);
        PushCpEventUtils.sendPushDisplayedCpEvent(msg.getGroup_id(), msg.getPush_id(), "1", String.valueOf(styleRightImage),
                msg.getPush_channel(), true, String.valueOf(msg.getMsg_type()), msg.getWakeSymbol());
    }

    /**
     * The builder comes from PushHelper.createBuilder; no small icon, accent colour or sound is
     * set here, and title and text are decoded but not coloured.
     */
    private void showChannelStyle(HttpPushMessage msg) {
        NotificationCompat.Builder builder = PushHelper.createBuilder(context, PushHelper.getChannelIdOrDefault(msg), msg.getChannelName());
        builder.setContentTitle(decodeUnicodeTags(msg.getTitle()));
        builder.setContentText(decodeUnicodeTags(msg.getContent()));

        // The click intent still depends on notification permission, as in the other styles.
        attachClickIntent(msg,builder);

        Notification notification = builder.build();
        ShortcutBadger.applyBadgeWithCount(context, notification, msg.getGroup_id(), msg.getMsg_type(), 1, 1);
        PushCpEventUtils.sendPushDisplayedCpEvent(msg.getGroup_id(), msg.getPush_id(), "1", String.valueOf(styleCustom),
                msg.getPush_channel(), true, String.valueOf(msg.getMsg_type()), msg.getWakeSymbol());
    }

    /**
     * 背景色 标题 内容
     *
     * @param msg
     */
    private void showCustomColorTextStyle(HttpPushMessage msg) {
        // Also the fallback for unknown CSS types and for image styles without a bitmap. Title and
        // text are coloured in the builder and again in the custom layout that replaces
        // contentView, which also gets the background colour.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PushHelper.getChannelIdOrDefault(msg))
                .setSubText("")
                .setContentTitle(applyTextColor(decodeUnicodeTags(msg.getTitle()), msg.getIntTitle_color()))
                .setContentText(applyTextColor(decodeUnicodeTags(msg.getContent()), msg.getIntContent_color()))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setPriority(NotificationCompat.PRIORITY_MAX);
        MyLog.debug(PushMultiStyleNotifier.class, "=====PushMultiStyle showStyleTextCustomColor mimmap icon");
        applySmallIconAndColor(builder);
        applySound(builder, msg);
        // 切记，不能忘记setContentIntent，否则点击无反应
        attachClickIntent(msg,builder);
        Notification notification = builder.build();
        notification.contentView = getCustomRemoteViews(msg, true); //使用自定义样式

        ShortcutBadger.applyBadgeWithCount(context, notification, msg.getGroup_id(), msg.getMsg_type(), 1, 1);
        PushCpEventUtils.sendPushDisplayedCpEvent(msg.getGroup_id(), msg.getPush_id(), "1", String.valueOf(styleTextCustomColor),
                msg.getPush_channel(), true, String.valueOf(msg.getMsg_type()), msg.getWakeSymbol());
    }

    // 将文本中 [uXXXX] 形式的标记转换为对应的 Unicode 字符
    private CharSequence decodeUnicodeTags(String content) {
        try{
            // Matches "[u" or "[U", three to five hex digits and "]"; group 1 is the whole tag,
            // group 2 the digits.
            Pattern p = Pattern.compile("(\\[[Uu](\\p{XDigit}{3,5})\\])");
            Matcher m = p.matcher(content);
            StringBuffer strBuffer;
            // The matcher scans the original string, so reassigning content does not disturb it;
            // replace() swaps every copy of a tag, so a repeated tag is resolved at its first
            // match.
            while(m.find()){
                if (Integer.parseInt(Build.VERSION.SDK)>= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // The converter's output is rescanned with the same pattern and each tag found
                    // there becomes its code point: digits 263A parse to 9786, and
                    // Character.toChars gives one char. If no tag survives conversion, the
                    // original tag is replaced by an empty string.
                    Matcher emojiMatcher = p.matcher(unicodeConverter.trans(m.group(1)));
                    strBuffer = new StringBuffer();
                    while(emojiMatcher.find()){
                        strBuffer.append(String.valueOf(Character.toChars(Integer.parseInt(emojiMatcher.group(2), 16))));
                    }
                    content = content.replace(m.group(1), strBuffer.toString());
                } else {
                    content = content.replace(m.group(1), ""); //未支持的sdk 滤掉非法的字符
                }
            }
        }catch (Exception e){
            // On any exception the text converted so far is returned; a null input makes matcher
            // throw, and null comes back.
            MyLog.error(getClass(), e);
        }
        return content;
    }
}
