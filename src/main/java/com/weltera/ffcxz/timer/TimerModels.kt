/*
 * Timer run state and one selectable delay in seconds.
 */
package com.weltera.ffcxz.timer

enum class AppState { Idle, Running }

class TimerItem(var time: Int, var isCheck: Boolean = false)
