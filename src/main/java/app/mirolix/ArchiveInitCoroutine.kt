/*
 * Collects the archive view model's state and renders each value.
 */
package app.mirolix

import com.solvifen.app.feature.host.ui.MiroLixArchiveActivity

internal suspend fun MiroLixArchiveActivity.initArchive() = viewModel.state.collect { render(it) }
