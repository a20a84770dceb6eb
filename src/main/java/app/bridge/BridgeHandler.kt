/*
 * Routes one string argument to a CardGameRenderer by the kind fixed at construction: kind 0
 * returns the renderer's timerSource result, and the other kinds parse an action token into a
 * payload map for submitAction and return Unit.
 */
package app.bridge

class BridgeHandler(
    val renderer: CardGameRenderer,
    val kind: Int,
) : Function1<Any?, Any?> {
    /**
     * @param p1 a bitmap key, or an action token ("pass", "bid:<n>", "trump:<suit>", "partner:<userId>").
     */
    override fun invoke(p1: Any?): Any? {
        // A null or non-string argument makes this cast throw before any branch runs.
        val m = p1 as String
        when (kind) {
            0 -> {
                return renderer.timerSource(m)
            }
            1 -> {
                if (m == "pass") {
                    renderer.submitAction(emptyMap(), "pass")
                } else if (m.startsWith("bid:")) {
                    val raw = m.substringAfter("bid:").toIntOrNull()
                    if (raw != null) {
                        renderer.submitAction(
                            mapOf("bid" to raw), "bid"
                        )
                    }
                }
            }
            2 -> if (m.startsWith("trump:")) {
                val suit = m.substringAfter("trump:")
                renderer.submitAction(
                    mapOf("suit" to suit),
                    "trump"
                )
            }
            else -> {
                // Any kind other than 0, 1 or 2 lands here. An id that does not parse returns Unit
                // before submitAction runs. A bare "42" still sends 42, because substringAfter
                // keeps the whole string when the prefix is missing.
                renderer.submitAction(
                    mapOf("partner_user_id" to (((m.substringAfter("partner:")).toLongOrNull())
                            ?: return Unit)), "partner"
                )
            }
        }
        return Unit
    }
}
