/*
 * Inflates item_user_tab into this LinearLayout and runs a two-tab header, game and collection,
 * where each tab has a label, a count and an underline. Clicking a tab reports its index to an
 * IndexListener and then restyles both tabs. Every view access goes through findCachedViewById,
 * which keeps findViewById results by id.
 */
package com.meta.user.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import video.feed.listener.status.IndexListener
import com.meta.user.R

class UserTabLinearLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.item_user_tab, this)
    }

    fun setCollectionCount(count: Int) {
        findCachedViewById<TextView>(R.id.tv_collectionCount).text = count.toString()
    }

    fun setGameCount(count: Int) {
        findCachedViewById<TextView>(R.id.tv_gameCount).text = count.toString()
    }

    /**
     * Marks the game tab as selected, with black bold text and a visible underline, and the
     * collection tab as unselected, with gray normal text. INVISIBLE, unlike GONE, keeps the
     * underline's space so the layout does not shift. selectCollectionTab is the exact mirror of
     * this method.
     */
    fun selectGameTab() {
        findCachedViewById<TextView>(R.id.tv_user_game).setTextColor(ContextCompat.getColor(context, R.color.default_big_black_1))
        findCachedViewById<TextView>(R.id.tv_user_game).setTypeface(Typeface.DEFAULT, Typeface.BOLD)
        findCachedViewById<TextView>(R.id.tv_gameCount).setTextColor(ContextCompat.getColor(context, R.color.default_big_black_1))
        findCachedViewById<TextView>(R.id.tv_gameCount).setTypeface(Typeface.DEFAULT, Typeface.BOLD)
        findCachedViewById<View>(R.id.view_game).visibility = View.VISIBLE
        findCachedViewById<TextView>(R.id.tv_collection).setTextColor(ContextCompat.getColor(context, R.color.text_gray_999))
        findCachedViewById<TextView>(R.id.tv_collection).setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        findCachedViewById<TextView>(R.id.tv_collectionCount).setTextColor(ContextCompat.getColor(context, R.color.text_gray_999))
        findCachedViewById<TextView>(R.id.tv_collectionCount).setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        findCachedViewById<View>(R.id.view_collect).visibility = View.INVISIBLE
    }

    fun selectCollectionTab() {
        findCachedViewById<TextView>(R.id.tv_user_game).setTextColor(ContextCompat.getColor(context, R.color.text_gray_999))
        findCachedViewById<TextView>(R.id.tv_user_game).setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        findCachedViewById<TextView>(R.id.tv_gameCount).setTextColor(ContextCompat.getColor(context, R.color.text_gray_999))
        findCachedViewById<TextView>(R.id.tv_gameCount).setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        findCachedViewById<View>(R.id.view_game).visibility = View.INVISIBLE
        findCachedViewById<TextView>(R.id.tv_collection).setTextColor(ContextCompat.getColor(context, R.color.default_big_black_1))
        findCachedViewById<TextView>(R.id.tv_collection).setTypeface(Typeface.DEFAULT, Typeface.BOLD)
        findCachedViewById<TextView>(R.id.tv_collectionCount).setTextColor(ContextCompat.getColor(context, R.color.default_big_black_1))
        findCachedViewById<TextView>(R.id.tv_collectionCount).setTypeface(Typeface.DEFAULT, Typeface.BOLD)
        findCachedViewById<View>(R.id.view_collect).visibility = View.VISIBLE
    }

    /**
     * Index 0 is the game tab and 1 is the collection tab. The listener is told before the
     * restyle, and with a null listener clicks still restyle the tabs. Calling this again replaces
     * both click handlers.
     */
    fun setOnTabSwitchListener(listener: IndexListener?) {
        findCachedViewById<RelativeLayout>(R.id.rl_game).setOnClickListener {
            listener?.notifyIndex(0)
            selectGameTab()
        }
        findCachedViewById<RelativeLayout>(R.id.rl_collection).setOnClickListener {
            listener?.notifyIndex(1)
            selectCollectionTab()
        }
    }

    /**
     * Created on the first lookup and keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * 需要缓存的view
     */
    fun <T: View> findCachedViewById(id: Int):T {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        // A stored null reads the same as a missing key, so an id that findViewById cannot resolve
        // is looked up again on every call.
        var viewTemp = viewCache?.get(id)
        return if (viewTemp == null) {
            viewTemp = findViewById(id)
            viewCache?.put(id, viewTemp)
            // The cast to T is unchecked, so asking for the wrong view type fails where the caller
            // uses the result, not here.
            viewTemp as T
        } else {
            viewTemp as T
        }
    }
}
