/*
 * Returns one of three values from owner.U(), chosen by which.
 */
package app.reward.upload

class StateAccessor(private val owner: ErrorState, private val which: Int) : Function0<Any> {
    override fun invoke(): Any = when (which) {
        0 -> owner.U().d()
        1 -> owner.U().b()
        else -> owner.U().a()
    }
}
