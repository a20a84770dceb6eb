/*
 * Paints the shadow object from onDraw, after the layout's own drawing and beneath the children
 * that ViewGroup draws later.
 */
package com.solvifen.app.feature.main

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout
import app.dispatch4.Pair2

class HomeShadowLinearLayout(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs) {
    private val shadow = Pair2(26)

    init {
        // ViewGroups skip onDraw by default; clearing the flag lets the shadow pass run.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        shadow.draw(canvas, this)
    }
}
