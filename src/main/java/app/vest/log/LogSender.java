/*
 * Interface with one method taking an int type and non-null varargs data.
 */
package app.vest.log;

import org.jetbrains.annotations.NotNull;

public interface LogSender {
    void send(int type, @NotNull Object... data);
}
