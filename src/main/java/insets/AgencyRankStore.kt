package insets

/**
 * Window insets as seen by one parent view (VoiceBubbleManager.computeInsets): the status bar
 * height above it, the navigation bar height below it and the keyboard height below it, each
 * already reduced by how far the parent sits from that window edge.
 */
data class AgencyRankStore(
    val topInset: Int,
    val bottomInset: Int,
    val imeBottom: Int,
)
