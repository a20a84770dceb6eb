package app.mirolix.data

import android.content.Context
import app.network.ApiClient
import app.network.MiroLixApi
import com.solvifen.app.core.network.model.MiroLixAgencyDto
import com.solvifen.app.core.network.model.MiroLixResolveAgencyRequestDto
import com.solvifen.app.core.network.model.MiroLixResolveAgencyResponseDto
import com.solvifen.app.core.network.model.MiroLixTransferRequestDto
import com.solvifen.app.core.network.model.MiroLixTransferRequestResponseDto

/**
 * The host center's server calls: the host center view models, the agency lookup and the
 * transfer screen go through it.
 */
class MiroLixRepository(context: Context) {
    val api: MiroLixApi = ApiClient.retrofit(context).create(MiroLixApi::class.java)

    /** Agencies whose code or name matches [query], at most [limit] of them. */
    suspend fun searchTransferItems(limit: Int, query: String): List<MiroLixAgencyDto> =
        api.searchMiroLixTransfer(query, limit).items

    suspend fun resolveMiroLixAgency(code: String): MiroLixResolveAgencyResponseDto =
        api.resolveMiroLixAgency(MiroLixResolveAgencyRequestDto(code))

    /** Asks to move the host to the agency with [code]. */
    suspend fun transferMiroLix(code: String): MiroLixTransferRequestResponseDto =
        api.requestMiroLixTransfer(MiroLixTransferRequestDto(code))
}
