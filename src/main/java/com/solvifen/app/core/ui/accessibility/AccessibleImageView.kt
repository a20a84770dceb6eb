/*
 * Subclasses AppCompatImageView with no added behaviour, passing 0 as the default style attribute.
 */
package com.solvifen.app.core.ui.accessibility

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class AccessibleImageView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet?,
) : AppCompatImageView(context, attrs, 0)
