/*
 * Forwards a single text or id value to a host.component setter chosen by caseIndex; any index
 * outside 1 to 3, including 0, sets the viewer count text.
 */
package app.gift.socket

class RoomTextCallback(
    @JvmField val host: SessionComponents,
    @JvmField val caseIndex: Int
) : (Any?) -> Any?
{
        override fun invoke(p0: Any?): Any? {
            val c = host.component
            return when (caseIndex) {
                0 -> { c.setViewerCountText(p0 as String); Unit }
                1 -> { c.setCurrentRoomCoverUrl(p0 as String); Unit }
                2 -> { c.setCurrentVoiceBgId(p0 as Int); Unit }
                3 -> { c.applyRoomBackground(p0 as String); Unit }
                else -> { c.setViewerCountText(p0 as String); Unit }
            }
        }
}
