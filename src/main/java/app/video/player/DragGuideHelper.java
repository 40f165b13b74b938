/*
 * Shows a drag hint once and stops it on request. showDragGuide reads a flag from the default MMKV
 * store, which defaults to true. It clears the flag before inflating the stub, then loops the
 * guide image's vertical position and sends a show event. hideDragGuide cancels that animator and
 * hides the inflated view, if there is one.
 */
package app.video.player;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.video.adconfig.VideoEvents;
import com.meta.analytics.Analytics;
import com.meta.common.mmkv.MMKVManager;
import com.meta.video.R;
import com.tencent.mmkv.MMKV;

public class DragGuideHelper {

    public View guideView;
    public ValueAnimator animator;
    public static String likeGuideKey = "shouldShowLikeGuide";

    public void showDragGuide(ViewStub stub) {
        MMKV mmkv = MMKVManager.getDefaultMMKV();
        if( mmkv == null){
            return;
        }
        boolean shouldShow = mmkv.getBoolean("video_should_show_drag_guide", true);
        if (!shouldShow) {
            return;
        }
        // The flag is written before the view is built, so it stays false even if the guide is
        // hidden at once.
        mmkv.putBoolean("video_should_show_drag_guide", false);
        guideView = stub.inflate();
        ImageView iv = guideView.findViewById(R.id.iv_guide_pic);

        // Each 1500 ms cycle moves the image's vertical bias from 0.5 (centered) to 0.2, nearer
        // the top. It then jumps back to 0.5 and repeats until hideDragGuide cancels it.
        animator = ValueAnimator.ofFloat(0.5f, 0.2f);
        animator.setDuration(1500);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv.getLayoutParams();
            layoutParams.verticalBias = (float) animation.getAnimatedValue();
            iv.setLayoutParams(layoutParams);
        });
        animator.start();
        Analytics.kind(VideoEvents.INSTANCE.getShowDragGuide()).send();
    }

    public void hideDragGuide() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (guideView != null) {
            guideView.setVisibility(View.GONE);
        }

    }

}
