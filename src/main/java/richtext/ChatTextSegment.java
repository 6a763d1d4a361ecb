/*
 * Holds a piece's fixed text together with its type, color, bold flag, action string and click
 * listener. Each setter returns the segment itself, so a segment can be built in one chain, for
 * example new ChatTextSegment("x").setType(1).setColor(c). Until it is set, each field keeps the
 * Java default: type 0 (plain), color 0, not bold, and a null action and listener.
 */
package richtext;

/**
 * One piece of a chat text or tips message. type 0 is plain text, 1 a clickable highlight and 2 an
 * underlined link; the click listener runs for types 1 and 2.
 */
public class ChatTextSegment {

    public interface OnSegmentClickListener {
        void onClick(ChatTextSegment segment);
    }

    private final String text;
    private int type;
    private int color;
    private boolean bold;
    /**
     * Carried with the segment for the listener, which gets the whole segment and can read it
     * through getAction.
     */
    private String action;
    private OnSegmentClickListener clickListener;

    public ChatTextSegment(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public ChatTextSegment setType(int type) {
        this.type = type;
        return this;
    }

    public int getColor() {
        return color;
    }

    public ChatTextSegment setColor(int color) {
        this.color = color;
        return this;
    }

    public boolean isBold() {
        return bold;
    }

    public ChatTextSegment setBold(boolean bold) {
        this.bold = bold;
        return this;
    }

    public String getAction() {
        return action;
    }

    public ChatTextSegment setAction(String action) {
        this.action = action;
        return this;
    }

    public OnSegmentClickListener getClickListener() {
        return clickListener;
    }

    /**
     * A null listener leaves the segment with nothing to run when it is clicked.
     */
    public ChatTextSegment setClickListener(OnSegmentClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }
}
