/*
 * Reacts to ad interaction callbacks for one feed video. A creative click cycles or logs the
 * bean's download state, depending on the draw object's interaction type. A show event schedules
 * the status view to appear after a delay. The bean's state codes are the same ones that
 * AdDownloadListener writes.
 */
package video.feed.ui.ad;

import android.view.View;
import android.widget.TextView;

import com.bykv.vk.openvk.TTDrawVfObject;
import com.bykv.vk.openvk.TTNtObject;
import com.meta.analytics.Analytics;
import com.meta.video.videofeed.pojo.VideoItemBean;

import app.video.adconfig.VideoEvents;

public class AdInteractionListener implements TTNtObject.VfInteractionListener {
    /**
     * Provides the interaction type that onCreativeClick branches on.
     */
    public TTDrawVfObject drawObject;
    public TextView view;
    public VideoItemBean bean;

    public AdInteractionListener(TTDrawVfObject drawObject, VideoItemBean bean, TextView view) {
        this.bean = bean;
        this.view = view;
        this.drawObject = drawObject;
    }

    @Override
    public void onClicked(View view, TTNtObject ttAd) {
    }

    @Override
    public void onCreativeClick(View view, TTNtObject ad) {
        // 4: download ad, 3: landing page ad
        if (drawObject.getInteractionType() == 4) {
            ad.getDownloadStatusController();
            // For download ads the code cycles 0 to 1, 1 to 2 and 2 back to 1. Any other value is
            // left as it is. Example: a paused code of 2 becomes 1.
            if (bean.getAdDownloadState() == 0) {
                bean.setAdDownloadState(1);
            } else if (bean.getAdDownloadState() == 1) {
                bean.setAdDownloadState(2);
            } else if (bean.getAdDownloadState() == 2) {
                bean.setAdDownloadState(1);
            }
            // Logs the code after the change, under the key state.
            Analytics.kind(VideoEvents.INSTANCE.getAdDownloadClick())
                    .put("state", bean.getAdDownloadState()).send();
        } else if (drawObject.getInteractionType() == 3) {
            // Landing page ads always log state 6, and the bean is not touched.
            Analytics.kind(VideoEvents.INSTANCE.getAdDownloadClick())
                    .put("state", 6).send();
        }
    }

    @Override
    public void onShow(TTNtObject ad) {
        delayShowAd(view, bean);
    }

    /**
     * Posts a runnable that makes the view visible 4000 ms later. The runnable stays stored on the
     * bean until it runs, then clears that reference itself.
     */
    public final void delayShowAd(TextView view, VideoItemBean bean) {
        final Runnable runnable = () -> {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            if (bean != null) {
                bean.setDelayShowAdDownloadRunnable(null);
            }
        };
        bean.setDelayShowAdDownloadRunnable(runnable);
        view.postDelayed(runnable, 4000L);
    }
}
