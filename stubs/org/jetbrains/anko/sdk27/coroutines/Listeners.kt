/*
 * Small replacement for Anko's coroutine checked-change listener (Anko is not served): the
 * handler runs on the main thread each time the button's checked state changes.
 */
package org.jetbrains.anko.sdk27.coroutines

import android.widget.CompoundButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

fun CompoundButton.onCheckedChange(
    context: CoroutineContext = Dispatchers.Main,
    handler: suspend CoroutineScope.(buttonView: CompoundButton?, isChecked: Boolean) -> Unit
) {
    setOnCheckedChangeListener { buttonView, isChecked ->
        GlobalScope.launch(context) { handler(buttonView, isChecked) }
    }
}
