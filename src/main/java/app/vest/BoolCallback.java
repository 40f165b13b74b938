/*
 * Single-method callback that receives one boolean value, named status, per call.
 */
package app.vest;

public interface BoolCallback {
    void onToggle(boolean status);
}
