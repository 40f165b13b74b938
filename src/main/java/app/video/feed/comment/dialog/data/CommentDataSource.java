/*
 * Each call reads the whole store as one Gson JSON string from MMKV. Each change writes the whole
 * store back, so nothing is cached between calls. Because every read deserializes anew, changing a
 * returned list does not persist it. Only the on* methods persist changes.
 */
package app.video.feed.comment.dialog.data;

import com.google.gson.Gson;
import com.meta.common.mmkv.MMKVManager;
import com.meta.video.videofeed.dialog.bean.CommentItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The user's own comments, replies and comment likes on one video, kept on the device (default MMKV,
 * key "video_comments_" + vid), which the comment sheet merges into the back end's pages.
 */
public class CommentDataSource {
    private static final Gson GSON = new Gson();
    /**
     * Each video has its own key, so the stores of different videos never mix.
     */
    private final String key;

    public CommentDataSource(String vid) {
        key = "video_comments_" + vid;
    }

    /**
     * This is the JSON shape. Gson names the stored keys after these fields, so renaming a field
     * stops old data from loading into it.
     */
    private static class Store {
        /** The newest first. */
        List<CommentItemBean> comments = new ArrayList<>();
        Map<String, List<CommentItemBean>> replies = new HashMap<>();
        /**
         * Ids of liked comments or replies. As a set, repeated likes keep one entry.
         */
        Set<String> liked = new HashSet<>();
    }

    private Store read() {
        // With nothing stored, Gson returns null for the null string, and this method returns an
        // empty Store instead.
        Store store = GSON.fromJson(MMKVManager.getDefaultMMKV().getString(key, null), Store.class);
        return store == null ? new Store() : store;
    }

    private void write(Store store) {
        MMKVManager.getDefaultMMKV().putString(key, GSON.toJson(store));
    }

    public List<CommentItemBean> getNewComments() {
        return read().comments;
    }

    public List<CommentItemBean> getNewReplies(String commentId) {
        // A comment with no stored replies gives a new empty list, not null.
        List<CommentItemBean> replies = read().replies.get(commentId);
        return replies == null ? new ArrayList<>() : replies;
    }

    public boolean isLiked(String id) {
        return read().liked.contains(id);
    }

    public void onCommentAdded(CommentItemBean comment) {
        Store store = read();
        // Inserting at index 0 keeps the newest comment first.
        store.comments.add(0, comment);
        write(store);
    }

    public void onReplyAdded(String commentId, CommentItemBean reply) {
        Store store = read();
        // The list is created on a comment's first reply. Replies are appended, so they stay
        // oldest first.
        List<CommentItemBean> replies = store.replies.get(commentId);
        if (replies == null) {
            replies = new ArrayList<>();
            store.replies.put(commentId, replies);
        }
        replies.add(reply);
        write(store);
    }

    public void onLikeChanged(String id, boolean like) {
        Store store = read();
        // Removing an id that is not there changes nothing, but the store is still rewritten.
        if (like) {
            store.liked.add(id);
        } else {
            store.liked.remove(id);
        }
        write(store);
    }
}
