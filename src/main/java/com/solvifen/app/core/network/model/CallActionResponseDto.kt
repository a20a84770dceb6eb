package com.solvifen.app.core.network.model

/** Answer to a call action: the call session as it stands afterwards, if any. */
data class CallActionResponseDto(
    val call: CallSessionViewDto? = null,
)
