package app.analytics2;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * 一个函数式接口，继承该接口即可实现事件上报功能
 */

public interface EventSender {
    /**
     * @param event 事件名称
     */
    void send(@NotNull String event, @NotNull String clientId, @NotNull HashMap<String, Object> params);

}
