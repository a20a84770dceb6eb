package app.chat2

import app.buffer.PurchaseResultHolder
import app.mapping.ErrorMapper
import com.solvifen.app.core.network.model.LantaRenDto

/**
 * The kinds of [ResultMapper] that another version built (10–12, 28): a feed fragment's recent room id, a room
 * mapped through `app.mapping.ErrorMapper`, a renamed coroutine type and a purchase result's state, naming classes
 * that stand nowhere. No file constructs these kinds (the build's files construct 0, 5–8 and 24–26). Kept out of the
 * build, under its own name so the two never meet.
 */
internal class ResultMapper2(val kind: Int) : (Any?) -> Any? {

    override operator fun invoke(p1: Any?): Any? {
        when (kind) {
            10 -> return (p1 as FeedFragment.RecentRoom).roomId.toString()
            11 -> return ErrorMapper.mapRoom(p1 as LantaRenDto)
            // Safe cast: a non-matching argument yields null instead of throwing.
            12 -> return p1 as? he.v_2
            // True only when state is exactly 1.
            28 -> return (p1 as PurchaseResultHolder).state == 1
            else -> return null
        }
    }
}
