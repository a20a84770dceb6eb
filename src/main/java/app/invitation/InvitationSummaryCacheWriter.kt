/*
 * Saves a summary to preferences under keys scoped by the current user's id, and skips the write
 * when no user id exists.
 */
package app.invitation

import app.session2.UserSession2
import com.solvifen.app.core.network.model.InvitationSummaryDto

/**
 * The timestamp and the JSON go in one editor, so they are applied together.
 */
class InvitationSummaryCacheWriter(private val viewModel: InvitationViewModel, private val summary: InvitationSummaryDto) { suspend fun write() { val userId = UserSession2.getUserId(viewModel.getApplication<android.app.Application>()) ?: return; viewModel.prefs.edit().putLong(viewModel.invitationCacheKey(userId, "cached_at_ms"), System.currentTimeMillis()).putString(viewModel.invitationCacheKey(userId, "summary_v3_json"), viewModel.summaryAdapter.toJson(summary)).apply() } }
