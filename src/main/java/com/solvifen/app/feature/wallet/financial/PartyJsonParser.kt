/*
 * Turns a JSON string into a FudWalletCounterparty through Moshi's PartyDto adapter. It returns
 * null when the JSON yields nothing, when kind is neither "user" nor "agency", or when a user has
 * no id.
 */
package com.solvifen.app.feature.wallet.financial

import com.squareup.moshi.Moshi
import app.withdraw.Agency
import app.withdraw.FudWalletCounterparty
import app.withdraw.User
import app.withdraw.WithdrawListener

object PartyJsonParser {
        fun parse(moshi: Moshi, json: String): FudWalletCounterparty? {
            val adapter = moshi.adapter(FUDTransactionDetailBottomSheetDialogFragment.PartyDto::class.java)
            val dto = adapter.fromJson(json) ?: return null

            // Only "user" requires a field (userId), while "agency" passes agencyCode and agencyId
            // through as given.
            val user: WithdrawListener = when (dto.kind) {
                "user" -> User(
                    id = dto.userId ?: return null,
                    specialId = dto.userSpecialId
                )
                "agency" -> Agency(
                    code = dto.agencyCode,
                    id = dto.agencyId
                )
                else -> return null
            }

            // A missing displayName becomes an empty string, and avatarUrl passes through
            // unchanged.
            return FudWalletCounterparty(
                origin = user,
                displayName = dto.displayName ?: "",
                avatarUrl = dto.avatarUrl
            )
        }
}
