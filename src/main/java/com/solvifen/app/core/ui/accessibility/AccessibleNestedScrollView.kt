/*
 * Subclasses NestedScrollView with no added behaviour, passing 0 as the default style attribute.
 */
package com.solvifen.app.core.ui.accessibility

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

class AccessibleNestedScrollView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet?,
) : NestedScrollView(context, attrs, 0)
