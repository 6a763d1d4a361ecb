package listener;

/**
 * Actions that a message row hands to the chat screen.
 */
public interface MessageActionListener {
    /**
     * Uploads the local video of the message with this id, with its cover image, and then sends
     * it.
     */
    void uploadVideo(String id, String filePath, String coverPath);
}
