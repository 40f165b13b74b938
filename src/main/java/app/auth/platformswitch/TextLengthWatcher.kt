/*
 * Reports after each text edit whether the text has reached minLength characters, passing true or
 * false to the optional callback.
 */
package app.auth.platformswitch

import android.text.Editable
import android.text.TextWatcher

class TextLengthWatcher(@JvmField var minLength: Int, @JvmField var callback: ((Boolean) -> Unit)?) : TextWatcher {

    override fun afterTextChanged(s: Editable) {
        callback?.invoke(s.length >= minLength)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}
