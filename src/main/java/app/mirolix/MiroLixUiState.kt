/*
 * Screen state for MiroLix status: load and failure flags, the fetched status and progress, and
 * flags for an in-flight join or cancel.
 */
package app.mirolix

import com.solvifen.app.core.network.model.MiroLixProgressDto
import com.solvifen.app.core.network.model.MiroLixStatusDto

data class MiroLixUiState(
    val loading: Boolean,
    val loadFailed: Boolean,
    val status: MiroLixStatusDto?,
    val progress: MiroLixProgressDto?,
    val joining: Boolean,
    val cancellingPending: Boolean
)
