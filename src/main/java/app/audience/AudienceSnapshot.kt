package app.audience

import com.solvifen.app.core.network.model.AudienceListDto
import com.solvifen.app.core.network.model.AudienceUserProfileDto

/**
 * One room audience update as RenderAction kind 3 reads it from the socket payload: the list, each
 * member's profile by user id (a repeated id keeps its last profile), the admins' ids and the
 * member count (repeats included). audienceRefreshCoroutine takes the profiles and ids from it.
 */
class AudienceSnapshot(
    val audienceList: AudienceListDto,
    val profiles: Map<Int, AudienceUserProfileDto>,
    val moderatorIds: Set<Int>,
    val memberCount: Int,
)
