/*
 * Mutable wish record; every field has a default, and tags may be null.
 */
package com.app.main.wish

class WishItem(
    var id: Int = 0,
    var time: String? = "",
    var content: String? = "",
    var complete: Boolean = false,
    var mYear: Int = 0,
    var mMonth: Int = 0,
    var mDay: Int = 0,
    var tags: List<String>? = null
)
