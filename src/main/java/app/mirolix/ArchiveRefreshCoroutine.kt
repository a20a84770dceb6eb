/*
 * Toasts each non-null message from the view model, skipping nulls.
 */
package app.mirolix

import com.solvifen.app.feature.host.ui.MiroLixArchiveActivity

internal suspend fun MiroLixArchiveActivity.refreshArchive() = viewModel.messages.collect { toast(it ?: return@collect) }
