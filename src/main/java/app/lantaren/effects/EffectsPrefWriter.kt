/*
 * Stores one per-user voice room toggle and can be passed wherever a (Boolean) -> Unit is
 * expected, such as a checked-change listener. Kind picks the key prefix in the shared
 * voice_room_effects_prefs file, and the user id is appended, so user 7 with kind 1 writes
 * gift_banners_enabled_7. The noise suppression kind also pushes the new value into the live voice
 * session.
 */
package app.lantaren.effects

import android.content.Context
import app.cybeza.VoiceSessionController

class EffectsPrefWriter(
    private val context: Context,
    private val userId: Int?,
    private val kind: Int
) : (Boolean) -> Unit {

    /**
     * Defaults to kind 3, which falls into the else branch and writes the noise suppression
     * toggle.
     */
    constructor(context: Context, userId: Int?) : this(context, userId, 3)

    // kind selects which per-user toggle is stored; negative or missing user ids fall back to 0
    override fun invoke(enabled: Boolean) {
        when (kind) {
            0 -> {
                val prefs = context.applicationContext.getSharedPreferences(
                    "voice_room_effects_prefs",
                    Context.MODE_PRIVATE
                )
                // commit writes synchronously and blocks the calling thread until the value is
                // stored.
                prefs.edit()
                    .putBoolean(
                        "gift_effects_enabled_" + (userId ?: 0).coerceAtLeast(0),
                        enabled
                    )
                    .commit()
            }
            1 -> {
                val prefs = context.applicationContext.getSharedPreferences(
                    "voice_room_effects_prefs",
                    Context.MODE_PRIVATE
                )
                prefs.edit()
                    .putBoolean(
                        "gift_banners_enabled_" + (userId ?: 0).coerceAtLeast(0),
                        enabled
                    )
                    .commit()
            }
            2 -> {
                val prefs = context.applicationContext.getSharedPreferences(
                    "voice_room_effects_prefs",
                    Context.MODE_PRIVATE
                )
                prefs.edit()
                    .putBoolean(
                        "entrance_cars_enabled_" + (userId ?: 0).coerceAtLeast(0),
                        enabled
                    )
                    .commit()
            }
            else -> {
                val prefs = context.applicationContext.getSharedPreferences(
                    "voice_room_effects_prefs",
                    Context.MODE_PRIVATE
                )
                prefs.edit()
                    .putBoolean(
                        "noise_suppression_enabled_" + (userId ?: 0).coerceAtLeast(0),
                        enabled
                    )
                    .commit()
                // Apply the new setting to the running voice session right away
                runCatching {
                    VoiceSessionController.init(context)
                    val rtc = VoiceSessionController.rtcController
                    // Skips re-running audio processing when the controller already holds the
                    // requested state.
                    if (rtc.noiseSuppressionOn != enabled) {
                        rtc.noiseSuppressionOn = enabled
                        rtc.applyAudioProcessing()
                    }
                }
            }
        }
    }
}
