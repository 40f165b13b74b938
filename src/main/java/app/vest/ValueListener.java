/*
 * Listener interface taking a float progress value and a boolean loading flag.
 */
package app.vest;

public interface ValueListener {
    void setProgress(float progress);
    void setLoading(boolean isLoading);
}
