package com.solvifen.app.core.network.model

import com.squareup.moshi.Json

/**
 * Extra details of a financial wallet ledger entry; every field may be absent.
 */
data class FinancialWalletLedgerMetaDto(
    @Json(name = "withdrawal_id") val withdrawalId: Int? = null,
    @Json(name = "reference") val reference: String? = null,
    @Json(name = "source_agency_avatar") val sourceAgencyAvatar: String? = null,
    @Json(name = "target_agency_avatar") val targetAgencyAvatar: String? = null,
    @Json(name = "counterparty_user_id") val counterpartyUserId: Int? = null,
    @Json(name = "counterparty_agency_code") val counterpartyAgencyCode: String? = null,
    @Json(name = "counterparty_agency_id") val counterpartyAgencyId: Int? = null,
    @Json(name = "counterparty_agency_name") val counterpartyAgencyName: String? = null,
)
