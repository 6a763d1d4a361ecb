package host;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The device around the app's screens: its maker, its notification shade (the notifications that
 * the app posts, and a tap on one), and the push back end that sends it a message.
 */
public final class Device {
    private Device() {
    }

    /** The device's maker as Build reports it (MANUFACTURER and BRAND): HUAWEI, HONOR, OPPO, vivo, Xiaomi ... */
    public static void maker(String maker) {
        ShadowBuild.setManufacturer(maker);
        ShadowBuild.setBrand(maker);
    }

    /**
     * The maker's push service, as that maker's phones hold it (its package, at the HMS Core
     * version that the app asks for; EMUI's API level on a HUAWEI phone).
     */
    public static void pushService(String maker) {
        String service = java.util.Map.of("huawei", "com.huawei.hwid", "honor", "com.hihonor.id", "oppo", "com.heytap.mcs",
                "vivo", "com.vivo.pushservice", "xiaomi", "com.xiaomi.xmsf").get(maker.toLowerCase(java.util.Locale.ROOT));
        if (service == null) {
            return;
        }
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = service;
        info.versionCode = 20401300;
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        if (maker.equalsIgnoreCase("huawei")) {
            org.robolectric.shadows.ShadowSystemProperties.override("ro.build.hw_emui_api_level", "10");
        }
    }

    private static NotificationManager shade() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** What a posted notification shows: its title and text, or the texts of its own layout. */
    public static String texts(Notification notification) {
        CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
        StringBuilder out = new StringBuilder();
        if (title != null && title.length() > 0 || text != null && text.length() > 0) {
            out.append(title).append(" | ").append(text);
        } else if (notification.contentView != null) {
            try {
                texts(notification.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication())), out);
            } catch (RuntimeException unreadable) {
                out.append("(a notification of its own layout)");
            }
        }
        return out.toString().trim();
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            out.append(out.length() == 0 ? "" : " | ").append(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The notification shade: one line per posted notification, oldest first. */
    static String notifications() {
        StringBuilder out = new StringBuilder();
        for (StatusBarNotification posted : shade().getActiveNotifications()) {
            out.append("-- notification: ").append(texts(posted.getNotification())).append('\n');
        }
        return out.toString();
    }

    /** A tap on the newest posted notification that shows text. */
    public static void tapNotification(String text) throws Exception {
        Notification found = null;
        for (StatusBarNotification posted : shade().getActiveNotifications()) {
            if (texts(posted.getNotification()).contains(text)) {
                found = posted.getNotification();
            }
        }
        if (found == null) {
            throw new AssertionError("no notification shows \"" + text + "\"\n" + notifications());
        }
        tap(found);
    }

    /**
     * A tap on a posted notification: its content intent is sent, and the shade drops it when it
     * cancels itself on a tap, as the system does.
     */
    public static void tap(Notification notification) throws Exception {
        for (StatusBarNotification posted : shade().getActiveNotifications()) {
            if (posted.getNotification() == notification && (notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                shade().cancel(posted.getTag(), posted.getId());
            }
        }
        notification.contentIntent.send();
    }

    /**
     * The push back end sends this device (its device token, the app's mid) a message: a JSON
     * object, or a list of them, as the stand-in's apns/send takes it. Returns the back end's answer.
     */
    public static String push(String message) throws Exception {
        String messages = message.trim().startsWith("[") ? message : "[" + message + "]";
        HttpURLConnection http = (HttpURLConnection) new URL("https://push-api.example/apns/send").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(("device_token=" + URLEncoder.encode(CommonsConfig.getInstance().getMid(), "UTF-8")
                    + "&message=" + URLEncoder.encode(messages, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
