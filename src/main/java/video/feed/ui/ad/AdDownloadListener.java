/*
 * Maps the ad SDK's download callbacks onto the bean's ad download state code. Active sets 1,
 * paused 2, finished 3, failed 4 and installed 5, and idle leaves the code unchanged. Failed,
 * finished and installed each report the new code through the ad download click event. Installed
 * also hides the status view.
 */
package video.feed.ui.ad;

import android.view.View;
import android.widget.TextView;

import com.bykv.vk.openvk.TTAppDownloadListener;
import com.meta.analytics.Analytics;
import com.meta.video.videofeed.pojo.VideoItemBean;

import app.video.adconfig.VideoEvents;

public class AdDownloadListener implements TTAppDownloadListener {

    public TextView statusView;
    public VideoItemBean bean;

    public AdDownloadListener(VideoItemBean bean, TextView statusView) {
        this.bean = bean;
        this.statusView = statusView;
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // Active and paused only record the code and send no analytics event.
        bean.setAdDownloadState(1);
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        bean.setAdDownloadState(2);
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        // The code is set before the event is built, so the event reports 4.
        bean.setAdDownloadState(4);
        Analytics.kind(VideoEvents.INSTANCE.getAdDownloadClick())
                .put("downloadState", bean.getAdDownloadState()).send();
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        // The event reports 3, read back from the bean after it is set.
        bean.setAdDownloadState(3);
        Analytics.kind(VideoEvents.INSTANCE.getAdDownloadClick())
                .put("downloadState", bean.getAdDownloadState()).send();
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        bean.setAdDownloadState(5);
        // INVISIBLE hides the status view but keeps its space in the layout.
        statusView.setVisibility(View.INVISIBLE);
        Analytics.kind(VideoEvents.INSTANCE.getAdDownloadClick())
                .put("downloadState", bean.getAdDownloadState()).send();
    }
}
