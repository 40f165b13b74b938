/*
 * The moments of a game-process activity at which an @ActivityDelegate method runs.
 */
package com.meta.p4n.tags.enums.delegate

enum class ActivityTiming { CREATE, RESUME, PAUSE }
