/*
 * Anything that reports a type name through getType.
 */
package app.media.model;

public interface Typed {
    String getType();
}
