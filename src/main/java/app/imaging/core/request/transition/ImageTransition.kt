package app.imaging.core.request.transition

/** How a loaded image comes in (none here: it is set at once). */
interface ImageTransition<R>
