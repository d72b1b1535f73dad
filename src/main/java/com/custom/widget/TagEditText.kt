package com.custom.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** The tag input of TagInputDialog. */
class TagEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs)
