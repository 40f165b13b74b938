package com.meta.home.intermodal

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.meta.home.helper.HomeGuideHelper

/**
 * Closes the guides that a fragment opened when its view goes away.
 */
class DialogFragmentObserver(fragment: Fragment) {
    init {
        fragment.viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) HomeGuideHelper.dismiss()
        })
    }
}
