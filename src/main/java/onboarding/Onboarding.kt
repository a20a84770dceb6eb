package onboarding

/**
 * The onboarding of a signed-out start: prepared by SessionCheckTask, so that a first sign-in from
 * this start is known to lead into the profile completion.
 */
object Onboarding {
    @Volatile
    var prepared: Boolean = false
        private set

    fun prepare() {
        prepared = true
    }
}
