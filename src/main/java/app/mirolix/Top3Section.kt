/*
 * A list section of supporter rows, always keyed "top3".
 */
package app.mirolix

data class Top3Section(val supporters: List<SupporterItem>) : ListState {
    override val key: String
        get() = "top3"

    override fun toString() = "Top3(supporters=$supporters)"
}
