package app.common

import agency.AgencyEndpoint
import app.agency.AgencyRepository
import app.agency.DateFormats
import app.agency.DordeMexAgencyInfo
import com.solvifen.app.core.network.model.DordeMexEntryDto
import com.solvifen.app.core.network.model.DordeMexStatusDto

/**
 * The agency's name, code, target mode, running period start and active members, from the cached
 * status; name, code and mode from the cached entry when no status is cached.
 */
fun agencyInfo(repository: AgencyRepository): DordeMexAgencyInfo {
    val status = repository.cache.getCached(AgencyEndpoint.status)?.value as DordeMexStatusDto?
    val entry = (repository.cache.getCached(AgencyEndpoint.entry)?.value as DordeMexEntryDto?)?.agency
    return DordeMexAgencyInfo(
        name = status?.agency?.name ?: entry?.name,
        code = status?.agency?.agentCode ?: entry?.code,
        mode = status?.agency?.mode ?: status?.targetSystem ?: entry?.mode,
        runningStart = DateFormats.parseDate(status?.currentPeriod?.startDate),
        membersCount = status?.activeMembersCount,
    )
}
