/*
 * View model for one broker's detail screen, keyed by brokerId. getInitialContent builds a
 * member-less detail from the cached brokers list. fetchContent loads the detail from the network
 * and joins it with the first gold-sorted members page. It also keeps the member dialog's open
 * flag.
 */
package app.dordemex.brokers

import android.app.Application
import agency.AgencyEndpoint
import app.agency.BaseViewModel
import agency.FailedResult
import agency.RequestCallback
import agency.Success
import app.common.agencyInfo
import app.util3.MathUtils
import app.agency.AttributionDefaults
import results.getOrNull
import com.solvifen.app.core.network.model.DordeMexBrokerDetailDto
import com.solvifen.app.core.network.model.DordeMexBrokersDto
import com.solvifen.app.core.network.model.DordeMexMembersSort
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

class DordeMexBrokerDetailRepository(app: Application) : BaseViewModel<DordeMexBrokerDetailUi>(app) {

    /**
     * Starts at 0. Both the network fetch and the cache lookup match on it, so it must be set
     * before content is requested.
     */
    var brokerId: Int = 0

    /** Whether the member dialog is open; held here so the screen shows it again after a configuration change. */
    val memberDialog = MutableStateFlow(false)

    fun showMemberDialog() { memberDialog.value = true }

    fun dismissMemberDialog() { memberDialog.value = false }

    override suspend fun fetchContent(): RequestCallback<DordeMexBrokerDetailUi> = fetchBrokerDetail()

    override fun getInitialContent(): DordeMexBrokerDetailUi? = findCachedBroker()

    /**
     * Üye listesi [async] ile paralel başlatılır; detay başarılıysa beklenip detaya eklenir.
     * Detay başarısızsa hata olduğu gibi döner.
     */
    suspend fun fetchBrokerDetail(): RequestCallback<DordeMexBrokerDetailUi> = coroutineScope {
        // The members request runs at the same time as the detail request. Its result is reduced
        // with getOrNull, so the merge below sees either a page or null.
        val detailD = async {
            repository.fetchMembersPage(
                brokerId = brokerId,
                offset = 0,
                sort = DordeMexMembersSort.GOLD
            ).getOrNull()
        }
        // If the detail fails, coroutineScope still waits for the members request to finish before
        // the error is returned.
        when (val detail = repository.getBrokerDetail(brokerId)) {
            is Success -> {
                val list = detailD.await()
                Success(
                    MathUtils.toBrokerDetail(
                        detail.data,
                        list?.items?.mapTo(ArrayList()) { MathUtils.toMember(it).copy(attribution = AttributionDefaults) },
                        list?.total,
                        agencyInfo(repository)
                    )
                )
            }
            is FailedResult -> detail
        }
    }

    /**
     * Returns null when nothing is cached for the brokers endpoint or no cached row has this
     * brokerId.
     */
    fun findCachedBroker(): DordeMexBrokerDetailUi? {
        val brokers = repository.cache.getCached(AgencyEndpoint.brokers)?.value as DordeMexBrokersDto?
        val row = brokers?.items?.find { it.id == brokerId } ?: return null
        // Önbellekteki liste satırından detay kabuğu kurulur; son iki alan varsayılan kalır.
        val shell = DordeMexBrokerDetailDto(
            row.id,
            row.userId,
            row.userNickName,
            row.userAvatar,
            row.specialIdCode,
            row.brokerCode,
            row.commissionPercent,
            row.status,
            row.membersCount,
            row.periodGold,
            row.lastPeriodBrokerPaidFudCents,
            row.lastLoginAt,
            row.createdAt
        )
        // Members and their total are null because a list row carries no member page.
        return MathUtils.toBrokerDetail(shell, null, null, agencyInfo(repository))
    }
}
