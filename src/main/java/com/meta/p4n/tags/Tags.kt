package com.meta.p4n.tags

import com.meta.p4n.tags.enums.delegate.ActivityTiming
import com.meta.p4n.tags.enums.delegate.ApplicationTiming
import com.meta.p4n.tags.enums.initialize.ProcessType

/** A static method that the app runs at start in the given process, higher priority first (MyApp runs them). */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Initialize(val priority: Int = 0, val process: ProcessType = ProcessType.H, val async: Boolean = false)

/** A static method called at the given moment of each activity of the game process. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityDelegate(val timing: ActivityTiming)

/** Describes a remote switch: its value type, the default that the code passes and what it does. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class ToggleControlKey(val type: String, val defValue: String, val desc: String)

/** A static method, taking the Application, run at the given moment of the application's start. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ApplicationDelegate(val timing: ApplicationTiming)
