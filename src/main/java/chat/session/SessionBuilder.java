/*
 * Collects the parameters for creating a session: a name fixed by the constructor, plus a title,
 * level, enabled flag, position and completion listener, set through chained setters that each
 * return this builder.
 */
package chat.session;

/**
 * 会话的创建参数
 * */
public class SessionBuilder {
    private String name;
    private String title;
    /**
     * level defaults to 0 and enabled to false when their setters are never called.
     */
    private int level = 0;
    private boolean enabled;//是否可用
    /**
     * position and listener are package-private, so code in chat.session can read or set them
     * directly.
     */
    int position;

    OnCompleteListener listener;

    /**
     * Takes the builder itself as its argument.
     */
    public interface OnCompleteListener {
        void onComplete(SessionBuilder builder);
    }

    public SessionBuilder(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }

    public OnCompleteListener getListener() {
        return listener;
    }

    public String getName() {
        return name;
    }
    public int getLevel() {
        return level;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public SessionBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public SessionBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public SessionBuilder setPosition(int position) {
        this.position = position;
        return this;
    }

    public SessionBuilder setListener(OnCompleteListener listener) {
        this.listener = listener;
        return this;
    }
    public SessionBuilder setLevel(int level) {
        this.level = level;
        return this;
    }
}
