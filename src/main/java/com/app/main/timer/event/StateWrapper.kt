/*
 * Wraps an AppState in one read-only field, with data-class equality.
 */
package com.app.main.timer.event

import com.weltera.ffcxz.timer.AppState

data class StateWrapper(
    val state: AppState
)
