package app.call.host

/** What the call screen is told besides the call state (CallManager.callEvents). */
sealed class CallUiEvent

/** A gift sent in the call, to play as a bubble (CallEventHandler on "call.gift_sent"). */
class BubbleView(
    val callId: Int,
    val animationType: String,
    val animationUrl: String?,
    val icon: String,
    val count: Int,
    val chromaKey: Boolean,
    val chromaKeyColor: String?,
) : CallUiEvent()
