/*
 * Callback interface receiving a non-null MetaAppInfo through its single method.
 */
package app.ingame;

import com.meta.pojos.MetaAppInfo;

import org.jetbrains.annotations.NotNull;

public interface AppInfoListener {
   void onAppInfo(@NotNull MetaAppInfo appInfo);
}
