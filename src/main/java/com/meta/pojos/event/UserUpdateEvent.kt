package com.meta.pojos.event

/**
 * The signed-in user changed.
 */
class UserUpdateEvent
