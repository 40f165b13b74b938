/*
 * Writes a key into a SharedPreferences file whose name is made unique by System.nanoTime, so no
 * earlier file can interfere, then migrates it with MmkvStore's singleton. The first migration
 * copies the value into the returned MMKV store and empties the old file. A second call with the
 * same name copies nothing new. getMmkvWithId with the A/B status id returns that same store.
 */
package app.storage.mmkv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The A/B test SDK's MMKV stores: one per id, and the one-time move of old SharedPreferences. */
@RunWith(RobolectricTestRunner.class)
public class MmkvStoreTest {

    @Test
    public void sharedPreferencesMoveOnceAndAreCleared() {
        Application app = RuntimeEnvironment.getApplication();
        String name = "old_prefs_" + System.nanoTime();
        SharedPreferences old = app.getSharedPreferences(name, Context.MODE_PRIVATE);
        // commit writes synchronously, so the value is on disk before the migration reads it.
        old.edit().putString("vid", "v1").commit();

        MMKV store = MmkvStore.INSTANCE.migrateSharedPreferences(app, name);
        assertEquals("v1", store.getString("vid", null));
        assertTrue(old.getAll().isEmpty());

        old.edit().putString("late", "v2").commit();
        // The second migration must not carry over the key written after the first one.
        MmkvStore.INSTANCE.migrateSharedPreferences(app, name);
        assertNull(store.getString("late", null));
        assertSame(store, MmkvStore.INSTANCE.getMmkvWithId(app, "sp_pandora_ab_status"));
    }
}
