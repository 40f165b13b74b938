/*
 * Tracks the selected page and forwards pager events to an optional PageListener. A reset returns
 * to page 0 and reports it as selected. Selection updates currentPage but drops the menu flag,
 * while a release passes both values through.
 */
package app.video.player;

import app.video.feed.ui.listener.PageChangeListener;
import app.video.feed.ui.listener.PageListener;

public class PagerPageListener implements PageChangeListener {

    public int currentPage = 0;
    public PageListener pageListener;

    public int getCurrentPage(){
        return currentPage;
    }

    public void setPageListener(PageListener listener){
        pageListener = listener;
    }

    @Override
    public void onPageReset() {
        this.currentPage = 0;
        if(pageListener != null){
            pageListener.onPageSelected(0);
        }
    }

    @Override
    public void onPageReleased(boolean menu, int releasePosition) {
        if(pageListener != null){
            pageListener.onPageReleased(menu,releasePosition);
        }
    }

    @Override
    public void onPageSelected(int position, boolean menu) {
        this.currentPage = position;
        if(pageListener != null){
            pageListener.onPageSelected(position);
        }
    }
}
