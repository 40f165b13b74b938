package video.feed.listener.item;

/**
 * Click callback for the item at a position, with its three flag states.
 */
public interface ItemStatusListener {
    void itemStatusClick(int position, boolean checked, boolean enabled, boolean focused);
}
