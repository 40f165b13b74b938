/*
 * Hands out one scroll listener that pauses the player stored under home_key when the user starts
 * dragging the list; settling or flinging alone does not pause it.
 */
package com.meta.home.recommend

import androidx.recyclerview.widget.RecyclerView
import com.meta.base.video.AssistPlayer

/**
 * Pauses the home tab's video while the list scrolls.
 */
class RecommendVideoScrollHelper {
    private val listener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) AssistPlayer.get("home_key").pause()
        }
    }

    fun getScrollListener(): RecyclerView.OnScrollListener = listener
}
