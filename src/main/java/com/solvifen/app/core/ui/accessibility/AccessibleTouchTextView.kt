/*
 * Subclasses AppCompatTextView with no added behaviour, using the platform textViewStyle attribute
 * as its default style.
 */
package com.solvifen.app.core.ui.accessibility

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class AccessibleTouchTextView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet?,
) : AppCompatTextView(
  context,
  attrs,
  android.R.attr.textViewStyle,
)
