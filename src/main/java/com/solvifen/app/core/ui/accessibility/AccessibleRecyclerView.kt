/*
 * Subclasses RecyclerView with no added behaviour, passing 0 as the default style attribute.
 */
package com.solvifen.app.core.ui.accessibility

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class AccessibleRecyclerView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet?,
) : RecyclerView(context, attrs, 0)
