package app.vip.center

import app.agency.archive.PeriodPage
import app.agency.archive.SeatUpdate
import app.cybeza.VoiceSessionController
import com.solvifen.app.feature.voice.LantaRenActivity

/**
 * LantaRenLambda's selectors of another version, with the constructor that
 * builds selector 10: the activity's trigger lookup (10), a tag set under a lock (11, 12) and a
 * period page's loading mark (27) and its clearing (28, built only by the kept-out
 * ArchiveSettlementCoroutine), and the default arm, a SeatUpdate copy (SeatUpdate has no
 * `hasEmptySeats`). Nothing of the program builds these selectors, and
 * `LantaRenActivity.resolveTrigger`, `VoiceSessionController.tagLock/activeTags` and `PeriodPage`
 * stand in no file. Kept out of the build, under its own name so the two never meet.
 */
class LantaRenLambda2(@JvmField val selector: Int) : (Any?) -> Any? {

    /**
     * The activity argument is never read; this constructor only fixes the selector at 10.
     */
    constructor(activity: LantaRenActivity) : this(10)

    override fun invoke(p1: Any?): Any? {
        return when (selector) {
            10 -> LantaRenActivity.resolveTrigger(p1 as String)
            11 -> {
                // Tags are trimmed, so padded and plain forms of one tag count as the same entry;
                // a blank tag is ignored.
                val tag = (p1 as String).trim()
                if (tag.isNotEmpty()) {
                    // Every add to activeTags holds tagLock, the same lock branch 12 holds for
                    // removal.
                    synchronized(VoiceSessionController.tagLock) {
                        VoiceSessionController.activeTags.add(tag)
                    }
                }
                Unit
            }
            12 -> {
                val tag = (p1 as String).trim()
                if (tag.isNotEmpty()) {
                    synchronized(VoiceSessionController.tagLock) {
                        VoiceSessionController.activeTags.remove(tag)
                    }
                }
                Unit
            }
            27 -> (p1 as PeriodPage).copy(loading = true)
            28 -> (p1 as PeriodPage).copy(loading = false)
            else -> (p1 as SeatUpdate).copy(hasEmptySeats = true)
        }
    }
}
