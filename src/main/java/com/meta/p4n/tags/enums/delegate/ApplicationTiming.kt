package com.meta.p4n.tags.enums.delegate

/** BEFORE_CREATED: before the application's onCreate. */
enum class ApplicationTiming { BEFORE_CREATED }
