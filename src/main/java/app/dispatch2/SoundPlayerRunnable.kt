package app.dispatch2

/**
 * Work posted to a card game sound player's thread. Kind 0 is the shutdown a closing table posts
 * before the thread quits: the player's SoundPool and its loaded sounds are released.
 */
class SoundPlayerRunnable(private val player: CardGameSoundPlayer, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                player.soundIds.clear()
                player.soundPool.release()
            }
        }
    }
}
