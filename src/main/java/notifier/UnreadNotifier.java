package notifier;

import android.content.Context;
import android.media.MediaPlayer;

import com.ralvevo.jalsalia.commons.MyLog;
import com.synerel.vosapp.chat.ChatSessionManager2;
import com.synerel.vosapp.chat.R;

/**
 * Plays the new-message sound while a chat is open and the agent's total unread count has grown
 * since the last call, so messages of the other sessions get noticed.
 */
public class UnreadNotifier {
    private static UnreadNotifier instance;

    private final Context context;
    private int lastUnreadCount;
    private MediaPlayer player;

    private UnreadNotifier(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UnreadNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new UnreadNotifier(context);
        }
        return instance;
    }

    public void show(Context context) {
        int unreadCount = ChatSessionManager2.getInstance().getTotalUnreadCount();
        if (unreadCount > lastUnreadCount) {
            playSound();
        }
        lastUnreadCount = unreadCount;
    }

    private void playSound() {
        // A sound still playing is not restarted.
        if (player != null) {
            return;
        }
        try {
            player = MediaPlayer.create(context, R.raw.sound);
            if (player == null) {
                return;
            }
            player.setOnCompletionListener(mp -> {
                mp.release();
                player = null;
            });
            player.start();
        } catch (Exception e) {
            MyLog.error(UnreadNotifier.class, e);
            player = null;
        }
    }
}
