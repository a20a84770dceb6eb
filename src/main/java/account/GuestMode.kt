package account

/**
 * Whether this process runs without a signed-in user: SessionCheckTask enters it at start when no
 * session is stored.
 */
object GuestMode {
    @Volatile
    var active: Boolean = false
        private set

    fun enter() {
        active = true
    }
}
