/*
 * Supplies a map of common parameters that is never null.
 */
package app.analytics2;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 通用参数提供者
 */

public interface ParamsProvider {
    @NotNull Map<String, Object> get();
}
