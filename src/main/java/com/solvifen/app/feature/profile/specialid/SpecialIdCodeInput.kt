package com.solvifen.app.feature.profile.specialid

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The Special ID code field. A rejected code shakes it: the shake animation (ViewAnimationUpdater
 * kind 9) sets shakeOffset, which moves the drawn text sideways.
 */
class SpecialIdCodeInput @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatEditText(context, attrs) {
    var shakeOffset = 0f

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        canvas.translate(shakeOffset, 0f)
        super.onDraw(canvas)
        canvas.restore()
    }
}
