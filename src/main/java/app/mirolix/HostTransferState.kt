/*
 * An immutable UI snapshot of the transfer screen: the load outcome, the fetched status and target
 * agency, and the in-flight flags.
 */
package app.mirolix

import com.solvifen.app.core.network.model.MiroLixAgencyDto
import com.solvifen.app.core.network.model.MiroLixStatusDto

data class HostTransferState(
    val loading: Boolean,
    val failed: Boolean,
    val status: MiroLixStatusDto?,
    val target: MiroLixAgencyDto?,
    val sending: Boolean,
    val cancelling: Boolean
)
