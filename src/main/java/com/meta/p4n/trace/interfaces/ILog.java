package com.meta.p4n.trace.interfaces;

/**
 * A log under one tag.
 */
public interface ILog {
    /** Logs the arguments joined by spaces. */
    void i(Object... msg);
}
