/*
 * Immutable snapshot of the add-broker screen; loaders and the resolver replace it via copy,
 * changing only their own fields.
 */
package app.dordemex.brokers

import app.agency.DordeMexAgencyInfo

data class AddBrokerUiState(
    val step: AddBrokerStep,
    val lookup: LookupResult,
    val candidates: List<DordeMexCandidate>?,
    val selected: DordeMexCandidate?,
    val percent: Int,
    val agreed: Boolean,
    val busy: Boolean,
    val created: Created?,
    val agency: DordeMexAgencyInfo,
    val example: AgencyTitleCents?,
)
