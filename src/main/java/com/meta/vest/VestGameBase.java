package com.meta.vest;

import android.content.Context;

import com.meta.common.base.LibApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.vest.ValueListener;
import core.client.MetaCore;

/**
 * A vest package's bundled game: its package file ships in the app's assets and is installed into the MetaCore
 * engine, which plays it inside the app.
 */
public class VestGameBase {

    /** The bundled game's package; the subclass names it. */
    public String getPackageName() {
        return "";
    }

    /**
     * Installs the package file at assetPath (in the assets) as pkgName. The listener's setLoading gets true once
     * the game is installed and can be played, false if it could not be installed.
     */
    public void installAndPlayGame(String pkgName, String assetPath, ValueListener listener) {
        Context context = LibApp.INSTANCE.getContext();
        File file = new File(context.getCacheDir(), assetPath);
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(assetPath); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            listener.setLoading(false);
            return;
        }
        boolean installed = MetaCore.get().installApp(pkgName, file);
        file.delete();
        listener.setLoading(installed);
    }
}
