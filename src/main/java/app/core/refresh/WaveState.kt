package app.core.refresh

/** What a VoiceWaveRefreshView's bars show: nothing, the pull, a running refresh, or the end of one. */
enum class WaveState { IDLE, PULLING, REFRESHING, FINISHING }
