/*
 * Single-method callback receiving a boolean flag through showPopup.
 */
package app.popup;

public interface PopupCallback {
   void showPopup(boolean show);
}
