package video.feed.listener.status;

/**
 * Setters through which a caller pushes status fields into a listener.
 */
public interface StatusListener {
    void setCount(int count);

    void setType(int type);

    void setTimestamp(long timestamp);

    void setEnabled(boolean enabled);
}
