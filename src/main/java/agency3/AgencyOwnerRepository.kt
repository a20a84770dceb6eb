/*
 * Builds the agency owner screen state from three requests: the status request runs in the current
 * coroutine while the brokers and portal requests run in parallel with it. DordeMexOwnerMapper
 * then combines the three results. Only a failed status request fails the whole load. When the
 * status is in the cache, getInitialContent builds a state from the cached status and brokers
 * before any request runs. mapCurrent changes only the pending-request count of an existing state.
 */
package agency3

import agency.AgencyEndpoint
import agency.ErrorKey
import agency.FailedResult
import agency.RequestCallback
import agency.RefusedResult
import agency.Success
import app.agency.BaseViewModel
import android.app.Application
import com.solvifen.app.core.network.model.DordeMexBrokersDto
import com.solvifen.app.core.network.model.DordeMexStatusDto
import results.getOrNull
import java.time.LocalDate
import java.time.ZoneOffset
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class AgencyOwnerRepository(app: Application) : BaseViewModel<AgencyOwnerUi>(app) {

    override suspend fun fetchContent(): RequestCallback<AgencyOwnerUi> = coroutineScope {
        // Brokers and portal are fetched in parallel with the status request
        val brokersDeferred = async {
            // getOrNull turns a failed brokers request into null, so the mapper receives null
            // brokers and the load continues.
            repository.updateStatusWith(AgencyEndpoint.brokers) { repository.secondary.getBrokers() }.getOrNull()
        }

        // A failed portal request also becomes null here and never fails the load.
        val portalDeferred = async {
            repository.getPortal().getOrNull()
        }

        val statusResult = repository.updateStatusWith(AgencyEndpoint.status) { repository.secondary.getStatus() }

        val status = when (statusResult) {
            is FailedResult -> {
                // The coroutineScope waits for all of its children before it returns, so without
                // these cancels a failed status would still wait for both side requests to finish.
                brokersDeferred.cancel()
                portalDeferred.cancel()
                return@coroutineScope statusResult
            }
            is Success -> statusResult.data
        }
        val brokers = brokersDeferred.await()
        val portal = portalDeferred.await()
        val today = LocalDate.now(ZoneOffset.UTC)
        // The mapper returns null when the status cannot form an owner state. That null becomes
        // the NOT_OWNER refusal below.
        val newState = DordeMexOwnerMapper.buildOwnerState(status, brokers, portal, today)

        return@coroutineScope if (newState != null) {
            Success(newState)
        } else {
            FailedResult(NOT_OWNER_STATUS)
        }
    }

    override fun mapCurrent(current: AgencyOwnerUi): AgencyOwnerUi? {
        val cache = repository.cache
        val student = cache.getCached(AgencyEndpoint.status)?.value as DordeMexStatusDto?
        if (student == null) return null
        return current.copy(
            pendingRequests = student.pendingRequestsCount
        )

    }

    override fun getInitialContent(): AgencyOwnerUi? {
        val cache = repository.cache
        val student = cache.getCached(AgencyEndpoint.status)?.value as DordeMexStatusDto? ?: return null
        val last = cache.getCached(AgencyEndpoint.brokers)?.value as DordeMexBrokersDto?
        val today = LocalDate.now(ZoneOffset.UTC)

        // The portal is passed as null because only the status and brokers are read from the cache
        // here.
        return DordeMexOwnerMapper.buildOwnerState(student, last, null, today)
    }


    companion object {
        /**
         * A single refusal instance is reused for every not-owner result.
         */
        private val NOT_OWNER_STATUS = RefusedResult(ErrorKey.NOT_OWNER, "not_owner")
    }
}
