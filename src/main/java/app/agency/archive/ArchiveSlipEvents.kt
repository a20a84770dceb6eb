package app.agency.archive

import agency.ConnectivityState
import com.solvifen.app.core.network.model.DordeMexMemberArchiveDetailDto

/** A member's archived reward, loaded for the archive detail screen's member dialog (ArchiveSlipEmitter). */
data class CardGameSession(val member: ArchiveMember, val detail: DordeMexMemberArchiveDetailDto)

/** The failure of that load, shown in the screen's banner. */
data class PresenceErrorHandler(val message: ConnectivityState)
