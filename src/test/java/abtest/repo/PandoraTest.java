package abtest.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.meta.box.AppStart;
import com.tencent.mmkv.MMKV;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.analytics2.AppEnvironment;
import app.core.teaparams.PandoraHelper;
import app.storage.mmkv.MmkvStore;
import server.StandInServer;

/** The A/B SDK that the app's start sets up (TEAInit → PandoraHelper): config, groups, joins, the state for other processes. */
@RunWith(RobolectricTestRunner.class)
public class PandoraTest {
    private final List<String> joined = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void closeApp() {
        StandInServer.failAbConfig(0);
        MMKV store = store();
        store.remove("key_ab_config");
        store.remove("key_has_join_ab");
        for (String vid : joined) {
            store.remove("key_vid_into_group_has_send_" + vid);
        }
        AppEnvironment.INSTANCE.setErrorCallback(null);
        AppStart.close();
    }

    private static MMKV store() {
        return MmkvStore.INSTANCE.getDefaultMmkv(RuntimeEnvironment.getApplication());
    }

    /** The repository of the app's start, once its config has come from the back end. */
    private static AbRepository configured() throws Exception {
        AppStart.launch();
        AbRepository repository = PandoraHelper.abRepository;
        assertTrue(AppStart.await(() -> repository.getMainProcessConfigState() == AbRepository.CONFIG_STATE_UPDATED));
        return repository;
    }

    private static List<String> list(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    @Test
    public void configOfTheDevicesGroupsIsStoredAndAnsweredToOtherProcesses() throws Exception {
        AbRepository main = configured();
        JSONObject stored = new JSONObject(store().getString("key_ab_config", ""));
        assertEquals(3, stored.length());
        assertTrue(List.of("30001", "30002").contains(stored.getJSONObject("new_user_gift").getString("vid")));
        assertTrue(stored.getJSONObject("new_user_gift").getBoolean("is_new_member_day"));

        // A child process asks the main one (PandoraProvider) and, told the config is updated, reads the stored one.
        Application app = RuntimeEnvironment.getApplication();
        AppConfig childConfig = new AppConfig.Builder(app.getPackageName(), "official").setMainProcessName(app.getPackageName() + ":other").build();
        AbRepository child = new AbRepository(app, childConfig);
        assertTrue(child.isPrepared());
        assertEquals(list(main.getAllAbGroup()), list(child.getAllAbGroup()));
    }

    @Test
    public void configRequestIsTriedAgainWhileTheServiceIsDown() throws Exception {
        configured();
        // The next start of a device with no config yet, while the A/B service is down for two requests.
        store().remove("key_ab_config");
        StandInServer.failAbConfig(2);
        PandoraHelper.INSTANCE.init(RuntimeEnvironment.getApplication(), "official");
        AbRepository repository = PandoraHelper.abRepository;
        // Its tries come a second apart.
        assertTrue(AppStart.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return repository.getMainProcessConfigState() == AbRepository.CONFIG_STATE_UPDATED;
        }));
        assertEquals(3, repository.getAllAbGroup().length());
        Field count = AbRepository.class.getDeclaredField("requestCount");
        count.setAccessible(true);
        assertTrue(count.getInt(repository) >= 3);
    }

    @Test
    public void groupQueriesFollowTheJoins() throws Exception {
        AbRepository repository = configured();
        assertEquals(3, repository.getAllAbGroup().length());
        assertEquals(0, repository.getAbGroup().length());
        String gift = repository.getAbConfigItem("new_user_gift").getString("vid");
        String cards = repository.getAbConfigItem("home_card_style").getString("vid");
        assertEquals(List.of(gift), list(repository.getAllNewAbGroup()));

        assertTrue(repository.joinAbGroup(cards));
        assertTrue(repository.joinAbGroup(gift));
        assertFalse(repository.joinAbGroup(gift));
        assertFalse(repository.joinAbGroup("99999"));
        assertEquals(List.of(cards, gift), list(repository.getAbGroup()));
        // Only the new-member-day experiment's group counts as new.
        assertEquals(List.of(gift), list(repository.getNewAbGroup()));
        assertEquals(2, store().getStringSet("key_has_join_ab", null).size());
    }

    @Test
    public void joiningTheDevicesGroupIsSentOnceAndTheServerCountsIt() throws Exception {
        AbRepository repository = configured();
        String vid = repository.getAbConfigItem("download_button_text").getString("vid");
        joined.add(vid);
        AbMessageHandler.INSTANCE.requestIntoGroup(vid);
        assertTrue(AppStart.await(() -> store().getBoolean("key_vid_into_group_has_send_" + vid, false)));

        // The back end now answers the device as joined; the answer is stored, the config in use stays.
        assertTrue(repository.requestAbConfig());
        JSONObject stored = new JSONObject(store().getString("key_ab_config", ""));
        assertEquals(1, stored.getJSONObject("download_button_text").getInt("has_join"));
        assertEquals(0, stored.getJSONObject("home_card_style").getInt("has_join"));
        assertEquals(0, repository.getAbConfigItem("download_button_text").getInt("has_join"));
        assertEquals(AbRepository.CONFIG_STATE_UPDATE_FAIL, repository.getMainProcessConfigState());
    }

    @Test
    public void joiningAnotherGroupIsRefusedAndNotStored() throws Exception {
        AbRepository repository = configured();
        String vid = repository.getAbConfigItem("home_card_style").getString("vid").equals("10001") ? "10002" : "10001";
        joined.add(vid);
        List<Throwable> errors = new ArrayList<>();
        AppEnvironment.INSTANCE.setErrorCallback(errors::add);
        AbMessageHandler.INSTANCE.requestIntoGroup(vid);
        assertTrue(AppStart.await(() -> !errors.isEmpty()));
        assertTrue(errors.get(0).getMessage(), errors.get(0).getMessage().contains("code=400"));
        assertFalse(store().getBoolean("key_vid_into_group_has_send_" + vid, false));
    }
}
