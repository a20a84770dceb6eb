package caldelia

import app.caldelia.CaldeLiaBubbleItem
import app.caldelia.CaldeLiaCarItem
import app.caldelia.CaldeLiaNameStyleItem
import app.caldelia.HomeEffectItem
import app.caldelia.IdStyleItem
import app.caldelia.LookFrameItem

/**
 * The look screen's owned items of one user, cached for a few minutes (PathParser keeps one): one
 * list per item kind, null while that kind has not been loaded. [createdAtMs] is when it was
 * last written.
 */
data class CaldeLiaStats(
    val userId: Int,
    val createdAtMs: Long,
    val frames: List<LookFrameItem>?,
    val cars: List<CaldeLiaCarItem>?,
    val bubbles: List<CaldeLiaBubbleItem>?,
    val nameStyles: List<CaldeLiaNameStyleItem>?,
    val homeEffects: List<HomeEffectItem>?,
    val idStyles: List<IdStyleItem>?,
)
