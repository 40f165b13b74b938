package com.meta.pojos.event

/**
 * A post was edited and sent again.
 */
class EditFileEvent
