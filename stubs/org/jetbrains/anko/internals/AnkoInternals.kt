/*
 * Small replacement for Anko's AnkoInternals (Anko is not served): starts an activity with extras.
 */
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * Builds an activity intent from key-value extras and starts it.
 */
object AnkoInternals {
    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        ctx.startActivity(createIntent(ctx, activity, params))
    }

    fun <T> createIntent(ctx: Context, clazz: Class<out T>, params: Array<out Pair<String, Any?>>): Intent {
        val intent = Intent(ctx, clazz)
        val extras = Bundle()
        for ((key, value) in params) {
            // Anko also stores CharSequence extras, but here a CharSequence that is not a String
            // throws.
            when (value) {
                null -> extras.putSerializable(key, null)
                is Int -> extras.putInt(key, value)
                is Long -> extras.putLong(key, value)
                is Boolean -> extras.putBoolean(key, value)
                is String -> extras.putString(key, value)
                is Parcelable -> extras.putParcelable(key, value)
                is Serializable -> extras.putSerializable(key, value)
                else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
            }
        }
        if (params.isNotEmpty()) intent.putExtras(extras)
        if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }
}
