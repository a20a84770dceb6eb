/*
 * Pairs two untyped values whose content depends on the constructor used. As a JoinCodeCallback,
 * it opens a password-protected room when a code is entered. The no-argument form makes a
 * main-looper Handler and a HandlerRunner. The Animation form keeps the animation in first, and
 * the Animator form wraps the animator in a new AnimatorSet.
 */
package app.family.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.os.Handler
import android.os.Looper
import android.view.animation.Animation
import app.handler.HandlerRunner
import app.dispatch3.VoiceBubbleManager
import app.joincode.JoinCodeCallback
import com.solvifen.app.core.network.model.LantaRenDto
import com.solvifen.app.feature.family.ui.FamilyRoomsActivity

// Holds two values whose meaning depends on the constructor used.
class ProviderHolder : JoinCodeCallback {

    @JvmField
    var first: Any? = null

    @JvmField
    val second: Any?

    // Constructors and Initializers
    constructor() {
        val handler = Handler(Looper.getMainLooper())
        second = handler
        first = HandlerRunner(handler, 19)
    }

    constructor(first: Any?, second: Any?) {
        this.first = first
        this.second = second
    }

    constructor(animation: Animation) {
        first = animation
        second = null
    }

    constructor(animator: Animator) {
        first = null
        second = AnimatorSet()
        (second as AnimatorSet).play(animator)
    }

    override fun onCancelled() {}

    /**
     * Requires the two-argument form, with a FamilyRoomsActivity first and a LantaRenDto second.
     * Any other pairing fails the casts.
     */
    override fun onCodeEntered(code: String) {
        val roomId = (second as LantaRenDto).room_id
        VoiceBubbleManager.openPasswordRoom(first as FamilyRoomsActivity, roomId, code, null, 0)
    }
}
