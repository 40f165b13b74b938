package com.app.publish.util

/** The editor's draft store, under the name the editor gives it. */
typealias DraftRepository = app.media.publish.util.DraftStorage
