/*
 * Starts virtual games through IDownloadModule with package URLs under the back end's base URL,
 * and records every OnPkgProgressEvent through an EventBus subscriber registered for the length of
 * each test. Tests follow a download to SUCCESS and launch the game into GameActivity, and pause a
 * download and resume it from an offset. They also check failure codes for a missing package and
 * an unreachable host, and start two downloads to see the first parked until the second ends.
 * Events carry progress as a fraction from 0 to 1, while getDownloadFloat returns a percentage, so
 * the comparisons divide by 100.
 */
package com.meta.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.meta.box.AppStart;
import org.robolectric.RuntimeEnvironment;
import com.meta.common.room.MetaDBHelper;
import com.meta.config.LibBuildConfig;
import com.meta.pojos.MetaAppInfo;
import com.meta.router.ModulesMgr;
import com.meta.router.event.OnPkgProgressEvent;
import com.meta.router.event.OnPkgProgressEvent.DownloadStatus;
import com.meta.router.interfaces.business.download.IDownloadModule;
import com.meta.router.interfaces.business.play.IPlayModule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import core.client.GameActivity;
import core.client.MetaCore;
import shared.core.game.install.SystemInstallUtil;

/** Games downloaded through the download module from the stand-in server's CDN, as the detail pages start them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadModuleImplTest {
    /**
     * Registered on the default bus in startApp and unregistered in closeApp, so no test's events
     * reach a later test's recorder.
     */
    private final Progress progress = new Progress();
    private IDownloadModule module;

    public static class Progress {
        /**
         * EventBus delivers by default on the posting thread, so download threads append here
         * while the test thread streams the list; a copy-on-write list allows both.
         */
        final List<OnPkgProgressEvent> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onProgress(OnPkgProgressEvent event) {
            events.add(event);
        }

        /**
         * Returns a new list in arrival order, so an index into it counts only that package's
         * events.
         */
        List<OnPkgProgressEvent> of(String pkg) {
            return events.stream().filter(e -> pkg.equals(e.getPkgName())).collect(Collectors.toList());
        }

        boolean has(String pkg, DownloadStatus status) {
            return of(pkg).stream().anyMatch(e -> e.getStatus() == status);
        }
    }

    @Before
    public void startApp() throws Exception {
        AppStart.launch();
        EventBus.getDefault().register(progress);
        module = ModulesMgr.get(IDownloadModule.class);
    }

    @After
    public void closeApp() {
        EventBus.getDefault().unregister(progress);
        AppStart.close();
    }

    /** A virtual game (it installs into the MetaCore engine) as its detail page has it: its package at the back end's CDN. */
    private static MetaAppInfo game(String pkg) {
        MetaAppInfo info = new MetaAppInfo();
        info.setVirtual(true);
        info.packageName = pkg;
        info.name = pkg;
        // Every package is fetched from the back end's apk/ path; the failure test swaps in an
        // unreachable host.
        info.cdnUrl = LibBuildConfig.getBASE_URL() + "apk/" + pkg + ".apk";
        return info;
    }

    /** The first progress that the download itself reports after the event at index from. */
    private float firstProgressAfter(String pkg, int from) {
        List<OnPkgProgressEvent> events = progress.of(pkg);
        // The start's own event (where the page shows the download) comes first.
        return events.stream().skip(from + 2).filter(e -> e.getStatus() == DownloadStatus.LOADING).findFirst().get().getProgress();
    }

    @Test
    public void downloadRunsToTheEndAndTheGameLaunches() throws Exception {
        String pkg = "com.demo.petwar";
        // The last argument is the byte offset to start from; 0 starts a fresh download.
        module.start(game(pkg), 1, true, null, 0);

        assertTrue(AppStart.await(() -> progress.has(pkg, DownloadStatus.SUCCESS)));
        List<OnPkgProgressEvent> loading = progress.of(pkg).stream().filter(e -> e.getStatus() == DownloadStatus.LOADING).collect(Collectors.toList());
        // More than ten LOADING events shows the progress arrives in steps, not only at the end.
        assertTrue(loading.size() > 10);
        // The last LOADING event is exactly 1, while getDownloadFloat reports the same as 100.
        assertEquals(1f, loading.get(loading.size() - 1).getProgress(), 0f);
        assertTrue(MetaCore.get().isAppInstalled(pkg));
        assertEquals(100f, module.getDownloadFloat(pkg), 0f);
        // The game joins the user's games.
        assertTrue(AppStart.await(() -> offMain(() -> MetaDBHelper.getMetaAppInfoDao().getMetaAppInfoByPkg(pkg) != null)));

        ModulesMgr.get(IPlayModule.class).launchApp(RuntimeEnvironment.getApplication(), pkg, null, true, null);
        Intent launch = AppStart.started();
        assertEquals(GameActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(pkg, launch.getStringExtra(GameActivity.EXTRA_PACKAGE));
    }

    @Test
    public void pausedDownloadResumesWithARange() throws Exception {
        String pkg = "com.demo.racing";
        MetaAppInfo info = game(pkg);
        module.start(info, 1, true, null, 0);
        // More than one event means the download has reported beyond its start event before it is
        // stopped.
        assertTrue(AppStart.await(() -> progress.of(pkg).size() > 1));
        module.stop(info, false, null);
        assertTrue(AppStart.await(() -> progress.has(pkg, DownloadStatus.INTERRUPT)));
        float paused = module.getDownloadFloat(pkg);
        assertTrue(paused > 0 && paused < 100);
        // The INTERRUPT event carries the paused fraction, e.g. 42.5% is 0.425.
        assertEquals(paused / 100, progress.of(pkg).get(progress.of(pkg).size() - 1).getProgress(), 1e-4f);

        // Taken before restarting, so before - 1 is the index of the interrupt event.
        int before = progress.of(pkg).size();
        // Converts the paused percentage back into the module's progress scale to give the resume
        // offset.
        module.start(info, 1, true, null, (long) (paused * module.getMaxProgress() / 100));
        assertTrue(AppStart.await(() -> progress.has(pkg, DownloadStatus.SUCCESS)));
        // The server sent only the rest: the first progress after resuming is past the pause.
        assertTrue(firstProgressAfter(pkg, before - 1) > paused / 100);
        assertTrue(MetaCore.get().isAppInstalled(pkg));
    }

    @Test
    public void failureIsReportedWithItsCode() throws Exception {
        // A package that the CDN doesn't hold.
        String pkg = "com.demo.unknown";
        module.start(game(pkg), 1, true, null, 0);
        assertTrue(AppStart.await(() -> progress.has(pkg, DownloadStatus.FAILURE)));
        OnPkgProgressEvent failure = progress.of(pkg).get(progress.of(pkg).size() - 1);
        // The CDN's HTTP status is passed through as the failure code.
        assertEquals(404, failure.getCode());
        assertTrue(!MetaCore.get().isAppInstalled(pkg));

        // A server that can't be reached.
        String lost = "com.demo.lost";
        MetaAppInfo info = game(lost);
        // Nothing listens on port 1 of the loopback address, so the connection fails before any
        // HTTP status exists.
        info.cdnUrl = "http://127.0.0.1:1/apk/" + lost + ".apk";
        module.start(info, 1, true, null, 0);
        assertTrue(AppStart.await(() -> progress.has(lost, DownloadStatus.FAILURE)));
        // With no response at all, the failure code is -1.
        assertEquals(-1, progress.of(lost).get(progress.of(lost).size() - 1).getCode());
    }

    /** One download runs at a time: a new one parks the running one, which goes on from where it was once the new one ends. */
    @Test
    public void queueParksTheRunningDownloadAndRestartsIt() throws Exception {
        String first = "com.demo.match3";
        String second = "com.demo.threekingdoms";
        module.start(game(first), 1, true, null, 0);
        // Waits until the first download is actually running, so the second one has something to
        // park.
        assertTrue(AppStart.await(() -> progress.of(first).size() > 1));
        module.start(game(second), 1, true, null, 0);

        assertTrue(AppStart.await(() -> progress.has(first, DownloadStatus.FAKE_INTERRUPT)));
        // Read right after the park is seen, so parkedAt indexes the parked event and parkedAt + 1
        // is the first event of the restart.
        int parkedAt = progress.of(first).size() - 1;
        float parked = progress.of(first).get(parkedAt).getProgress();
        assertTrue(parked > 0 && parked < 1);
        assertTrue(AppStart.await(() -> progress.has(second, DownloadStatus.SUCCESS)));
        assertTrue(AppStart.await(() -> progress.has(first, DownloadStatus.SUCCESS)));
        // Restarted after the other ended, from where it was parked.
        assertTrue(progress.events.indexOf(progress.of(second).get(progress.of(second).size() - 1))
                < progress.events.indexOf(progress.of(first).get(parkedAt + 1)));
        // The restart continues from the parked point instead of starting over from zero.
        assertTrue(progress.of(first).get(parkedAt + 1).getProgress() > parked);
        assertTrue(MetaCore.get().isAppInstalled(first) && MetaCore.get().isAppInstalled(second));
    }

    /**
     * Room refuses queries on the main thread by default, so the query runs on a new thread.
     * join() makes that thread's write to the array visible here, and an interrupt is rethrown
     * unchecked.
     */
    private static boolean offMain(java.util.function.BooleanSupplier query) {
        boolean[] result = new boolean[1];
        Thread thread = new Thread(() -> result[0] = query.getAsBoolean());
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return result[0];
    }
}
