package app.call.host

/**
 * The current call as [CallManager] publishes it: who the other side is, where the call stands and
 * how it is billed. [endReason] is set when the call ends.
 */
data class CallState(
    @JvmField val callId: Int,
    @JvmField val role: CallRole,
    @JvmField val status: CallStatus,
    @JvmField val otherUserId: Int,
    @JvmField val otherNickname: String,
    @JvmField val otherAvatar: String?,
    @JvmField val otherSex: Int,
    @JvmField val otherReceiverLevel: Int,
    @JvmField val pricingMode: String?,
    @JvmField val pricePerMinute: Int,
    @JvmField val trialSeconds: Int,
    @JvmField val payerIsMe: Boolean,
    @JvmField val billingKind: String,
    @JvmField val billedMinutes: Int = 0,
    @JvmField val endReason: String? = null,
    /** The call screen's camera and speaker toggles (the renderer reads them; both start off). */
    @JvmField val cameraOn: Boolean = false,
    @JvmField val speakerOn: Boolean = false,
    /** The grace period of a low-balance warning, in seconds (CallEventHandler; null before one). */
    @JvmField val graceSeconds: Int? = null,
)
