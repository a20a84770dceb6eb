/*
 * Subclasses ConstraintLayout with no added behaviour, passing 0 as the default style attribute.
 */
package com.solvifen.app.core.ui.accessibility

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class AccessibleConstraintLayout @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet?,
) : ConstraintLayout(context, attrs, 0)
