package app.voice.ripple

import android.view.View

/**
 * The voice room's speaking animations looked up once (ImageLoader.findRippleOverlays): the owner's
 * top and avatar marks, the seven mic marks, and the ripple views of the owner and of mics 1-15.
 */
data class VoiceRippleOverlays(
    val ownerTop: View?,
    val ownerAvatar: View?,
    val micView1: View?,
    val micView2: View?,
    val micView3: View?,
    val micView4: View?,
    val micView5: View?,
    val micView6: View?,
    val micView7: View?,
    val rippleOwnerTop: View?,
    val rippleOwnerAvatar: View?,
    val rippleMic1: View?,
    val rippleMic2: View?,
    val rippleMic3: View?,
    val rippleMic4: View?,
    val rippleMic5: View?,
    val rippleMic6: View?,
    val rippleMic7: View?,
    val rippleMic8: View?,
    val rippleMic9: View?,
    val rippleMic10: View?,
    val rippleMic11: View?,
    val rippleMic12: View?,
    val rippleMic13: View?,
    val rippleMic14: View?,
    val rippleMic15: View?,
)
