package com.meta.p4n.tags.enums.initialize

/** H: the app's own (host) process; P: the process that runs the games; O and X: the app's other processes. */
enum class ProcessType { H, P, O, X }
