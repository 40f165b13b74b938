package com.meta.nps.ipc

import com.meta.nps.NPSUtil

/**
 * A game screen paused or resumed: the last game is recorded for the survey.
 */
class HostNPSImpl : IHostNPS {
    override fun onGameActivityLifeChange(status: String) = NPSUtil.updateLastGame(status)
}
