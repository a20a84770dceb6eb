/*
 * Loads the viewer's recharge-agency status and searches users for it over two APIs obtained at
 * construction. fetchOwnerStatus maps the status DTO into models, getAgency folds those into an
 * AgencyInfo with FUD and DIAMOND wallet figures, and searchUsers tries the agency search first
 * and falls back to the general user search, both mapped to SearchUserItem.
 */
package app.recharge.agency

import android.content.Context
import app.network.ApiClient
import app.network.RechargeAgencyApi
import com.solvifen.app.core.network.model.RechargeAgencyUserSearchResponseDto
import com.solvifen.app.core.network.model.SearchUsersResponseDto

internal class RechargeAgencyRepository(context: Context) {
    /**
     * The agency API is built from the client instance for the given context, while the search API
     * comes from the client's shared holder.
     */
    val api = ApiClient.getInstance(context).create(RechargeAgencyApi::class.java)
    val searchApi = ApiClient.searchApiHolder.value

    /**
     * Copies the DTO field by field: a null agency stays null and wallets keep the order the
     * server sent them in.
     */
    suspend fun fetchOwnerStatus(): RechargeAgencyStatusModel {
        val dto = api.getAgencyStatus()

        return RechargeAgencyStatusModel(
            isOwner = dto.is_owner,

            agency = dto.agency?.let { RechargeAgencyModel(
                        it.id, it.code, it.name,
                        it.owner_user_id, it.status,
                        it.level, it.avatar
                    )},

            wallets = ArrayList(dto.wallets.map {
                RechargeAgencyWalletModel(
                    it.currency,
                    it.available_amount,
                    it.frozen_amount,
                    it.status,
                    it.last_transaction_at
                )
            })
        )
    }

    /**
     * The viewer's agency with its FUD and DIAMOND wallets (a missing wallet counts as zero and no
     * status); a failure, or a viewer who owns no agency, is a failed result.
     */
    suspend fun getAgency(): Result<AgencyInfo> = runCatching {
        val status = fetchOwnerStatus()
        val agency = status.agency
        if (!status.isOwner || agency == null) error("not a recharge agency owner")
        // Currency matching ignores case and takes the first match, so a second "fud" wallet is
        // never read.
        val fud = status.wallets.firstOrNull { it.currency.equals("FUD", ignoreCase = true) }
        val diamond = status.wallets.firstOrNull { it.currency.equals("DIAMOND", ignoreCase = true) }
        AgencyInfo(
            name = agency.name,
            code = agency.code,
            status = agency.status,
            fudEarned = fud?.availableAmount ?: 0L,
            diamondBalance = diamond?.availableAmount ?: 0L,
            fudFrozenCents = fud?.frozenAmount ?: 0L,
            diamondFrozen = diamond?.frozenAmount ?: 0L,
            fudStatus = fud?.status.orEmpty(),
            diamondStatus = diamond?.status.orEmpty(),
        )
    }

    suspend fun searchUsers(query: String): List<SearchUserItem> {
        val normalizedQuery = query.trim()
        if (normalizedQuery.isBlank()) return emptyList()
        // Agency-search errors are not caught here and reach the caller; only the general search
        // below is guarded.
        val agencyResult = api.searchAgencyUsers(normalizedQuery, 10).toAgencySearchItems()
        if (agencyResult.isNotEmpty()) {
            return agencyResult
        }
        // Numeric display ids are retried in the other form, with or without the leading '#'
        val displayQuery = normalizedQuery.removePrefix("#").trim()
        // Only ids that parse as an Int are retried: "#1234" and "1234" qualify, while "alice" and
        // eleven-digit numbers do not.
        val shouldRetryNumericWithHash = displayQuery.toIntOrNull() != null
        if (shouldRetryNumericWithHash) {
            // Flips the form, so "#1234" is retried as "1234" and "1234" as "#1234".
            val hashQuery = if (normalizedQuery.startsWith("#")) displayQuery else "#$displayQuery"
            val hashResult = api.searchAgencyUsers(hashQuery, 10).toAgencySearchItems()
            if (hashResult.isNotEmpty()) {
                return hashResult
            }
        }
        return try {
            val primary = searchApi.searchUsers(normalizedQuery, 1, 10).toSearchItems()
            // Non-numeric queries return the general result even when it is empty; numeric ones
            // retry it in the flipped form.
            if (primary.isNotEmpty() || !shouldRetryNumericWithHash) {
                primary
            } else {
                val numericQuery = if (normalizedQuery.startsWith("#")) displayQuery else "#$displayQuery"
                searchApi.searchUsers(numericQuery, 1, 10).toSearchItems()
            }
        } catch (error: Exception) {
            // Any general-search failure yields an empty list rather than an error.
            emptyList()
        }
    }

    /**
     * Agency search items carry id and avatar, which become userId and headImage.
     */
    private fun RechargeAgencyUserSearchResponseDto.toAgencySearchItems(): ArrayList<SearchUserItem> {
        return ArrayList(
            items.map {
                SearchUserItem(
                    userId = it.id,
                    nickName = it.nick_name,
                    userDisplayId = it.display_id,
                    headImage = it.avatar
                )
            }
        )
    }

    private fun SearchUsersResponseDto.toSearchItems(): ArrayList<SearchUserItem> {
        return ArrayList(
            items.map {
                SearchUserItem(
                    userId = it.user_id,
                    nickName = it.nick_name,
                    userDisplayId = it.display_id,
                    headImage = it.head_image
                )
            }
        )
    }
}
