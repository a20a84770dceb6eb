package app.bridge

/**
 * The card table windows' photo source until a table is attached: no key has a picture yet, so the
 * windows draw their placeholders.
 */
object DefaultTimerSource : (Any?) -> Any? {
    override fun invoke(key: Any?): Any? = null
}
