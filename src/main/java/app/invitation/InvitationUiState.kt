/*
 * Full state of the invitation screen: the summary with its load flags, the selected tab, and each
 * tab's list.
 */
package app.invitation

import com.solvifen.app.core.network.model.InvitationSummaryDto

data class InvitationUiState(val summary: InvitationSummaryDto?, val summaryLoading: Boolean, val summaryFailed: Boolean, val tab: InvitationTab, val friends: InvitationListState, val earnings: InvitationListState)
