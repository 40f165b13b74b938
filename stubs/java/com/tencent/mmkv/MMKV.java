/*
 * Each store is kept as a Java-serialized HashMap instead of MMKV's memory-mapped format, so a
 * file that is not such a stream, such as one MMKV itself wrote, loads as an empty store after a
 * printed stack trace; every put rewrites the whole map to a temp file and renames it over the
 * store.
 */
package com.tencent.mmkv;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Tencent's MMKV, whose native library a JVM cannot load: one key-value store per id,
 * kept in memory and written to a file under the folder given to initialize() on every change.
 */
public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private static String rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final File file;
    private final HashMap<String, Object> values;

    /** The stand-in needs no native library, so the loader is not called. */
    public static String initialize(String dir, LibLoader loader) {
        new File(dir).mkdirs();
        rootDir = dir;
        return dir;
    }

    /**
     * The mode is ignored here: instances are shared only within this process, keyed by file path,
     * unlike MMKV's MULTI_PROCESS_MODE, which keeps a store in step across processes.
     */
    public static synchronized MMKV mmkvWithID(String mmapId, int mode) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        File file = new File(rootDir, mmapId);
        MMKV mmkv = instances.get(file.getPath());
        if (mmkv == null) {
            mmkv = new MMKV(file);
            instances.put(file.getPath(), mmkv);
        }
        return mmkv;
    }

    @SuppressWarnings("unchecked")
    private MMKV(File file) {
        this.file = file;
        HashMap<String, Object> stored = new HashMap<>();
        if (file.isFile()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                stored = (HashMap<String, Object>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        values = stored;
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defValue;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public MMKV putBoolean(String key, boolean value) {
        return put(key, value);
    }

    public synchronized long getLong(String key, long defValue) {
        Object value = values.get(key);
        return value instanceof Long ? (Long) value : defValue;
    }

    public MMKV putLong(String key, long value) {
        return put(key, value);
    }

    public synchronized String getString(String key, String defValue) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : defValue;
    }

    public MMKV putString(String key, String value) {
        return put(key, value);
    }

    public synchronized int getInt(String key, int defValue) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : defValue;
    }

    public MMKV putInt(String key, int value) {
        return put(key, value);
    }

    @SuppressWarnings("unchecked")
    public synchronized Set<String> getStringSet(String key, Set<String> defValue) {
        Object value = values.get(key);
        return value instanceof Set ? new HashSet<>((Set<String>) value) : defValue;
    }

    public MMKV putStringSet(String key, Set<String> value) {
        return put(key, value == null ? null : new HashSet<>(value));
    }

    public MMKV remove(String key) {
        return put(key, null);
    }

    /**
     * This always returns true, even when put failed to write the file, unlike MMKV, whose encode
     * reports a failed write with false.
     */
    public boolean encode(String key, String value) {
        put(key, value);
        return true;
    }

    public String decodeString(String key, String defValue) {
        return getString(key, defValue);
    }

    public String decodeString(String key) {
        return getString(key, null);
    }

    public synchronized boolean containsKey(String key) {
        return values.containsKey(key);
    }

    /** A Parcelable kept as its parcel's bytes, read back by the class's CREATOR; defValue when none is kept. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass, T defValue) {
        Object value = values.get(key);
        if (!(value instanceof byte[])) {
            return defValue;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall((byte[]) value, 0, ((byte[]) value).length);
            parcel.setDataPosition(0);
            return ((Parcelable.Creator<T>) tClass.getField("CREATOR").get(null)).createFromParcel(parcel);
        } catch (ReflectiveOperationException e) {
            return defValue;
        } finally {
            parcel.recycle();
        }
    }

    public void removeValueForKey(String key) {
        put(key, null);
    }

    /** Copies every entry of the preferences; returns how many were copied. */
    public int importFromSharedPreferences(SharedPreferences preferences) {
        Map<String, ?> all = preferences.getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
        return all.size();
    }

    private synchronized MMKV put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        file.getParentFile().mkdirs();
        File temp = new File(file.getPath() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp))) {
            out.writeObject(values);
        } catch (IOException e) {
            e.printStackTrace();
            return this;
        }
        temp.renameTo(file);
        return this;
    }
}
