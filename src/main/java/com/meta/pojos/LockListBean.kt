package com.meta.pojos

/**
 * The back end's answer to a lock list request: for each key asked, whether it is hit (1) and its
 * parameters, with the cool-downs per event and the permissions granted.
 */
class LockListBean(val return_code: Int, val return_msg: String?, val data: LockData) {
    class LockData(val results: List<LockInfo>, val permissions: MutableList<String>?)

    class LockInfo(val key: String, val isHit: Int, val params: MutableMap<String, String>?, val cds: List<Cd>?)

    /** The cool-down of an event, in seconds; -1 when none is set. */
    class Cd(val event: String, val cd: Long)
}
