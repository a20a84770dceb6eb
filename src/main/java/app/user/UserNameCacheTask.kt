package app.user

/**
 * Work the entrance-effect cache's scheduler runs, selected by [kind]: 1 (ToggleHandler 0, the
 * entrance effects switched off) resets the cache, dropping queued entrances and stopping playback.
 */
class UserNameCacheTask(
    @JvmField val cache: UserNameCache,
    @JvmField val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            1 -> cache.reset()
        }
    }
}
