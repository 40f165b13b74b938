/*
 * Maps each load-more status of the list adapter library to a case number (Complete 1, Loading 2,
 * Fail 3, End 4) for an int switch.
 */
package app.loadmore;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;

public final class LoadMoreStatusMap {
    /**
     * Indexed by ordinal; any status not assigned below stays 0.
     */
    public static final int[] $SwitchMap$com$chad$library$adapter$base$loadmore$LoadMoreStatus = new int[LoadMoreStatus.values().length];

    static {
        $SwitchMap$com$chad$library$adapter$base$loadmore$LoadMoreStatus[LoadMoreStatus.Complete.ordinal()] = 1;
        $SwitchMap$com$chad$library$adapter$base$loadmore$LoadMoreStatus[LoadMoreStatus.Loading.ordinal()] = 2;
        $SwitchMap$com$chad$library$adapter$base$loadmore$LoadMoreStatus[LoadMoreStatus.Fail.ordinal()] = 3;
        $SwitchMap$com$chad$library$adapter$base$loadmore$LoadMoreStatus[LoadMoreStatus.End.ordinal()] = 4;
    }
}
