package com.meta.p4n.tags.enums.initialize

/** H: the app's own (host) process; P: the process that runs the games. */
enum class ProcessType { H, P }
