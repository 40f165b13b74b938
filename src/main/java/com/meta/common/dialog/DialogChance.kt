package com.meta.common.dialog

/** The moments at which the dialog queue may show a dialog. */
enum class DialogChance { MAIN_ACTIVITY_RESUME, YOUTHS_LIMIT_ALREADY }

/** The screens a queued dialog may show on. */
enum class BindingActivity { MAIN_ACTIVITY }

/** Queued dialogs' priorities: at one moment the highest that wants to show goes first. */
enum class DialogPriority(val priority: Int) { YOUTHS_LIMIT_PRIORITY(1000) }
