package app.base.game.module.core.show

import app.module.home.ad.proxy.listener.ShowListener

/**
 * What happens to a video ad that a page asked to show.
 */
interface AdShowListener : ShowListener
