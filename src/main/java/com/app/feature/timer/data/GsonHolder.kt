/*
 * A single Gson instance shared as a top-level value.
 */
package com.app.feature.timer.data

import com.google.gson.Gson

val gson = Gson()
