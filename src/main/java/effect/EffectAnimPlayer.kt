package effect

/**
 * The user home screen's home-effect playback state (UserHomeActivity.applyHomeEffect): whether
 * the next effect url still waits to be played ([pendingPlay]) and the url that played last
 * ([playedUrl]), kept across recreation so the same effect does not replay.
 */
class EffectAnimPlayer {
    var pendingPlay = false
    var playedUrl: String? = null
}
