/*
 * Loads the agency portal through BaseViewModel's fetch cycle and maps each DordeMexPortalDto into
 * DordeMexPortalUi, filling missing fields from the cached entry response and the agency info.
 * One-off outcomes travel separately on portalEvents: PortalRefreshCoroutine emits into it and the
 * portal activity collects it.
 */
package app.agency.portal

import agency.RequestCallback
import android.app.Application

import agency.AgencyEndpoint
import agency.AgencyRole
import app.agency.BaseViewModel
import agency.FailedResult
import agency.Success
import app.common.agencyInfo

import com.solvifen.app.core.network.model.DordeMexEntryDto
import com.solvifen.app.core.network.model.DordeMexPortalDto

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

import java.util.Locale

class DordeMexPortalViewModel(app: Application) : BaseViewModel<DordeMexPortalUi>(app) {
    val portalEvents = MutableSharedFlow<PortalMarker>(extraBufferCapacity = 4)
    val portalFlow: SharedFlow<PortalMarker> = portalEvents.asSharedFlow()

    /**
     * Only the success case is mapped; a FailedResult is returned unchanged so the base class
     * receives the original error.
     */
    override suspend fun fetchContent(): RequestCallback<DordeMexPortalUi> {
        return when (val result = repository.getPortal()) {
            is Success -> Success(toUi(result.data))
            is FailedResult -> result
        }
    }

    /**
     * Returns null, so there is no content before the first fetch completes.
     */
    override fun getInitialContent(): DordeMexPortalUi? = null

    fun toUi(dto: DordeMexPortalDto): DordeMexPortalUi {
        val entry = repository.cache.getCached(AgencyEndpoint.entry)
        val entryRole = AgencyRole.parseRole((entry?.value as DordeMexEntryDto?)?.role)
        val info = agencyInfo(repository)
        // Falls back to the default portal when the server URL is missing or not HTTPS.
        val url = dto.url?.trim()?.takeIf { it.startsWith("https://") } ?: "https://agent.portal.example"
        val host = url.removePrefix("https://").trimEnd('/')
        // A blank or missing username falls back to the agency name in lowercase, then to an empty
        // string.
        val username = dto.username?.trim()?.takeIf { it.isNotEmpty() }
            ?: info.name?.lowercase(Locale.ROOT)
            ?: ""
        // The entry role is used only when parsing the DTO's accountType yields null; broker is
        // true only if the chosen role is BROKER.
        val broker = (AgencyRole.parseRole(dto.accountType) ?: entryRole) == AgencyRole.BROKER
        val ui = DordeMexPortalUi(
            exists = dto.exists,
            url = url,
            host = host,
            username = username,
            broker = broker,
            lastLoginAt = dto.lastLoginAt?.takeIf { it > 0L },
            passwordChangedAt = dto.passwordChangedAt?.takeIf { it > 0L },
            changedNow = false,
            creating = false,
        )
        // Keeps the changedNow flag of the currently shown state.
        val current = stateFlow.value.content
        return ui.copy(changedNow = current?.changedNow == true)
    }
}
