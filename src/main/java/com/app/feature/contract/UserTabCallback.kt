package com.app.feature.contract

import video.feed.listener.status.IndexListener

/**
 * The My tab's header switches its page by index.
 */
interface UserTabCallback : IndexListener
