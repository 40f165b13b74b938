package com.meta.search.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/** Base of the search page's view models. */
open class BaseAndroidViewModel(application: Application) : AndroidViewModel(application)
