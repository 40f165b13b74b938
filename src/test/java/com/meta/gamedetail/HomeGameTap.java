package com.meta.gamedetail;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.meta.box.AppStart;
import com.meta.box.MainActivity;
import com.meta.gamedetail.mv.GameDetailCompatActivity;
import com.meta.home.fragment.HomeRecommendFragment;
import com.meta.home.recommend.adapter.NewGameAdapter;

import java.util.Map;

/** The user starts the app and taps a game of the home tab's feed: the detail page's intent that the app asks for. */
final class HomeGameTap {
    private HomeGameTap() {
    }

    /** What a test does between the feed's load and the tap. */
    interface BeforeTap {
        void run() throws Exception;
    }

    /** Taps the feed's game at [index] (0 the first); other tests may have led the detail route to an empty screen. */
    static Intent tap(int index) throws Exception {
        return tap(index, () -> { });
    }

    @SuppressWarnings("unchecked")
    static Intent tap(int index, BeforeTap beforeTap) throws Exception {
        java.lang.reflect.Field routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes");
        routes.setAccessible(true);
        ((Map<String, RouteMeta>) routes.get(null)).put("/detail/compat", RouteMeta.build(RouteType.ACTIVITY, GameDetailCompatActivity.class,
                "/detail/compat", "detail", -1, Integer.MIN_VALUE));
        MainActivity main = (MainActivity) AppStart.launch();
        HomeRecommendFragment home = (HomeRecommendFragment) main.getSupportFragmentManager().findFragmentByTag("1");
        RecyclerView list = home.requireView().findViewById(com.meta.home.R.id.rv_home_header);
        NewGameAdapter adapter = (NewGameAdapter) list.getAdapter();
        assertTrue(AppStart.await(() -> adapter.getData().get(0) != null));
        beforeTap.run();
        list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount() + index).itemView.performClick();
        return AppStart.started();
    }
}
