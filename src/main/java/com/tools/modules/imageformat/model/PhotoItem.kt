/*
 * A selectable photo entry; isChoose drives the check image in PhotoAdapter.
 */
package com.tools.modules.imageformat.model

class PhotoItem(
    var path: String? = null,
    var name: String? = null,
    var format: String? = null,
    var isChoose: Boolean = false
)
