/*
 * Callback interface delivering one int value, named index, per call.
 */
package app.ingame;

public interface IntListener {
   void onValue(int index);
}
