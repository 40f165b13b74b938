/*
 * Marker interface with no methods, used as a bound by Holder.
 */
package app.media.model;

public interface Tagged {
}
