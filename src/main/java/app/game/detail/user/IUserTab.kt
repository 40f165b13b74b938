package app.game.detail.user

import video.feed.listener.status.StatusListener

/**
 * The My tab, as its pages report to it: counts, the clean-up size and whether it takes input.
 */
interface IUserTab : StatusListener
