package com.meta.rating.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RatingBar

/**
 * The star bar of the score dialog: tells its listener the stars chosen.
 */
class MyRatingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RatingBar(context, attrs) {
    interface OnStarChangeListener {
        fun onStarChange(mark: Float)
    }

    fun setOnStarChangeListener(listener: OnStarChangeListener) {
        setOnRatingBarChangeListener { _, rating, _ -> listener.onStarChange(rating) }
    }

    /** Shows the mark in stars (0 to 5). */
    fun setStarMark(mark: Float) {
        rating = mark
    }

    fun setIsCanTouchChange(canChange: Boolean) {
        setIsIndicator(!canChange)
    }
}
