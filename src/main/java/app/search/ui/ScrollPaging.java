/*
 * Adds a scroll listener that asks for the next page when scrolling comes to rest with the last
 * item fully visible and the latest scroll step moving down. A null view is ignored. Each call
 * adds a further listener, so calling twice on one view triggers onLoadMore twice.
 */
package app.search.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollPaging {
    public interface OnLoadMoreListener2{
        void onLoadMore();
    }

    public void loadMoreOnScroll(final RecyclerView recyclerView, final OnLoadMoreListener2 listener){
        if(recyclerView==null){
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Set on each onScrolled call from the sign of dy, so a final zero or upward step
            // clears it and suppresses loading.
            public boolean scrolledDown;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //Idle  表示静止不滑动时
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    // The layout manager must be a LinearLayoutManager, or this cast throws
                    // ClassCastException.
                    LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                    int lastItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    int itemCount = layoutManager.getItemCount();
                    // With 20 items, position 19 fully visible after a downward scroll fires
                    // onLoadMore; position 18 does not.
                    if (lastItem == itemCount - 1 && scrolledDown){
                        if (listener!=null){
                            listener.onLoadMore();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(dy>0){scrolledDown = true;}else{scrolledDown = false;}
            }
        });
    }
}
