package app.mirolix

import com.solvifen.app.core.network.model.MiroLixAgencyDto

/**
 * What AgencyLookupViewModel shows for the typed agency code: the query, the suggested agencies,
 * the chosen one and an error key ("search_failed", "agency_not_active" …), or null.
 */
data class AgencyLookupState(
    val query: String = "",
    val items: List<MiroLixAgencyDto> = emptyList(),
    val selected: MiroLixAgencyDto? = null,
    val error: String? = null,
    val loading: Boolean = false,
    val failed: Boolean = false,
)
