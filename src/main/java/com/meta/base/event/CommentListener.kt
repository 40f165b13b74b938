package com.meta.base.event

/** Posted on the bus when youth mode is switched on or off. */
class CommentListener
