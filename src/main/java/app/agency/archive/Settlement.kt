/*
 * Pairs a period member with its archive detail DTO in one value.
 */
package app.agency.archive

import com.solvifen.app.core.network.model.DordeMexMemberArchiveDetailDto

data class Settlement(val member: PeriodMember, val detail: DordeMexMemberArchiveDetailDto) : AgencyRankStore
