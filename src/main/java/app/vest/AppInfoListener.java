/*
 * Callback interface handed a non-null MetaAppInfo through its single method.
 */
package app.vest;

import com.meta.pojos.MetaAppInfo;

import org.jetbrains.annotations.NotNull;

public interface AppInfoListener {
    void onAppInfoLoaded(@NotNull MetaAppInfo info);
}
