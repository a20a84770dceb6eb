package app.entertainment.room

import app.cybeza.VoiceSessionController

/**
 * Work posted to run later, selected by [kind]. Kind 1: the voice session's audio state is synced again under
 * [reason] (AudioSessionListener posts it 1.2 s after the RTC connection, "rtc_connected", so the room's audio
 * settles once the engine has joined).
 */
class DeferredTask(private val reason: String, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> VoiceSessionController.syncAudioSession(reason)
            else -> throw IllegalArgumentException("DeferredTask: unknown kind $kind")
        }
    }
}
