package app.realtime

import com.solvifen.app.core.network.model.CallSessionViewDto
import com.solvifen.app.core.network.model.GiftCatalogItemDto

/** A call event: its type, the call session and optional billing, balance and gift fields. */
data class CallRealtimeEvent(
    val type: String,
    val call: CallSessionViewDto,
    val sent_at: Long?,
    val billed_minutes: Int?,
    val charged_diamonds: Int?,
    val caller_balance_after: Int?,
    val callee_ticket_after: Int?,
    val grace_seconds: Int?,
    val sender_user_id: Int?,
    val target_user_id: Int?,
    val quantity: Int?,
    val gift: GiftCatalogItemDto?
)
