/*
 * Generic container whose value type must implement the Tagged marker.
 */
package app.media.model;

public class Holder<T extends Tagged> {
    public T getValue() {
        throw null;
    }
}
