/*
 * Shows the given level on the ripple only while the call is ACTIVE; any other state, or a null
 * state, resets the ripple.
 */
package app.call.host

import com.solvifen.app.feature.call.CallActivity

internal fun CallActivity.voiceRippleUpdater(level: Int) {
    val state = CallManager.callState.value
    if (state?.status == CallStatus.ACTIVE) {
        binding.voiceRipple.setLevel(level)
    } else {
        binding.voiceRipple.reset()
    }
}
