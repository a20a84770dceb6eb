package app.audience

import com.solvifen.app.core.network.model.AudienceMemberDto

/** A row for one audience member. */
internal data class AudiencePerson(val member: AudienceMemberDto) : AudienceItem
