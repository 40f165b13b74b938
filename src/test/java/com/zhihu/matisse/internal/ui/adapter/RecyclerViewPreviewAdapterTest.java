/*
 * Checks RecyclerViewPreviewAdapter inside a horizontal RecyclerView hosted by a plain activity in
 * a launched app, with three PNG items made by OssManagerTest.png. Position 0 starts highlighted.
 * A tap on the highlighted item is not reported, while a tap on another reports its position. The
 * highlight moves once the test sets the selected position and notifies both items with the
 * adapter's cancel and selected payloads.
 */
package com.zhihu.matisse.internal.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meta.box.AppStart;
import com.meta.upload.OssManagerTest;
import com.zhihu.matisse.R;
import com.zhihu.matisse.internal.entity.Item;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The preview's thumbnail strip: the selected one is highlighted, a tap on another is passed on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecyclerViewPreviewAdapterTest {
    @After
    public void close() {
        // Under JUnit this runs even when an assertion failed, so the launched app is always
        // closed.
        AppStart.close();
    }

    private static boolean highlighted(RecyclerView strip, int position) {
        // A position that is not laid out gives a null view holder and throws here, so the checks
        // ask only for the three bound positions.
        return strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.view_preview_bg).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theSelectedThumbnailIsHighlightedAndATapOnAnotherIsPassedOn() throws Exception {
        AppStart.launch();
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            items.add(new Item(Uri.fromFile(OssManagerTest.png("preview" + i + ".png")), "image/png"));
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView strip = new RecyclerView(host);
        strip.setLayoutManager(new LinearLayoutManager(host, LinearLayoutManager.HORIZONTAL, false));
        // The adapter is handed a new list holding the same items, not the test's own list.
        RecyclerViewPreviewAdapter adapter = new RecyclerViewPreviewAdapter(new ArrayList<>(items));
        List<Integer> tapped = new ArrayList<>();
        adapter.setOnItemClickListener(tapped::add);
        strip.setAdapter(adapter);
        host.setContentView(strip);
        // Setting the strip as content and then idling lets layout bind the holders the checks
        // look up.
        AppStart.idle();
        assertTrue(highlighted(strip, 0));
        assertTrue(!highlighted(strip, 1));

        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Only position 2 is recorded: the tap on position 0, already selected, is not passed on.
        assertEquals(List.of(2), tapped);

        adapter.setSelectedPosition(2);
        // After setSelectedPosition, the two payload notifications rebind just the old and the new
        // position, turning the highlight off at 0 and on at 2.
        adapter.notifyItemChanged(0, adapter.getCancelPayload());
        adapter.notifyItemChanged(2, adapter.getSelectedPayload());
        AppStart.idle();
        assertTrue(!highlighted(strip, 0));
        assertTrue(highlighted(strip, 2));
    }
}
