package com.meta.user.fragment.bean

import com.meta.pojos.MetaAppInfo

/**
 * A game of the user's on the My tab: isAPK when it is installed, with its play time in ms.
 */
class MyGameDetailEntry : MetaAppInfo() {
    var isNeedUpdate = false
    var isLocalGame = false
    var isCollection = false
}
