package com.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

/** The tag input of TagInputDialog. */
class TagEditText(context: Context, attrs: AttributeSet?) : EditText(context, attrs)
