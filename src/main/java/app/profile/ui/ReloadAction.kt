/*
 * Zero-argument callback whose result depends on the code it was built with: 0 returns a one-item
 * list holding the owner's adapter, while any other code refreshes the owner's empty state and
 * returns Unit.
 */
package app.profile.ui

class ReloadAction(private val owner: RelationshipCardsFragment, private val finished: Int) :
    Function0<Any?> {
    override fun invoke(): Any? {
        return when (this.finished) {
            0 -> {
                listOf(owner.adapter)
            }

            else -> {
                owner.updateEmptyState()
                Unit
            }
        }
    }
}
