/*
 * Holds up to 25 optional ripple overlay views, with the host counted as seat 1.
 * collectRippleOverlays turns the views that are present into seat-numbered OverlayConfig entries
 * in ascending seat order. rippleViews is derived from that list, so both always agree on which
 * views are included and in what order.
 */
package app.voice.ripple

import app.voice.room.OverlayConfig
import com.solvifen.app.feature.voice.VoiceRippleOverlayView

/**
 * 25 个麦位涟漪覆盖视图收纳数据.
 */
data class LantaRenRippleOverlays(
  val host: VoiceRippleOverlayView?,
  val seat2: VoiceRippleOverlayView?,
  val seat3: VoiceRippleOverlayView?,
  val seat4: VoiceRippleOverlayView?,
  val seat5: VoiceRippleOverlayView?,
  val seat6: VoiceRippleOverlayView?,
  val seat7: VoiceRippleOverlayView?,
  val seat8: VoiceRippleOverlayView?,
  val seat9: VoiceRippleOverlayView?,
  val seat10: VoiceRippleOverlayView?,
  val seat11: VoiceRippleOverlayView?,
  val seat12: VoiceRippleOverlayView?,
  val seat13: VoiceRippleOverlayView?,
  val seat14: VoiceRippleOverlayView?,
  val seat15: VoiceRippleOverlayView?,
  val seat16: VoiceRippleOverlayView?,
  val seat17: VoiceRippleOverlayView?,
  val seat18: VoiceRippleOverlayView?,
  val seat19: VoiceRippleOverlayView?,
  val seat20: VoiceRippleOverlayView?,
  val seat21: VoiceRippleOverlayView?,
  val seat22: VoiceRippleOverlayView?,
  val seat23: VoiceRippleOverlayView?,
  val seat24: VoiceRippleOverlayView?,
  val seat25: VoiceRippleOverlayView?,
) {
  /**
   * Rebuilt on every access. For example, if only host and seat3 are set, this gives [host view,
   * seat3 view], so list indices no longer match seat numbers.
   */
  val rippleViews: List<VoiceRippleOverlayView>
    get() = collectRippleOverlays().map { it.view }

  /**
   * Returns a new ArrayList on each call, so callers may change it without affecting this object.
   * Null seats are skipped, so the size ranges from 0 to 25.
   */
  fun collectRippleOverlays(): ArrayList<OverlayConfig> {
    val entries = ArrayList<OverlayConfig>()
    // The host takes seat number 1, so seat2 follows as 2 with no gap in the numbering.
    host?.let { entries.add(OverlayConfig(1, it)) }
    seat2?.let { entries.add(OverlayConfig(2, it)) }
    seat3?.let { entries.add(OverlayConfig(3, it)) }
    seat4?.let { entries.add(OverlayConfig(4, it)) }
    seat5?.let { entries.add(OverlayConfig(5, it)) }
    seat6?.let { entries.add(OverlayConfig(6, it)) }
    seat7?.let { entries.add(OverlayConfig(7, it)) }
    seat8?.let { entries.add(OverlayConfig(8, it)) }
    seat9?.let { entries.add(OverlayConfig(9, it)) }
    seat10?.let { entries.add(OverlayConfig(10, it)) }
    seat11?.let { entries.add(OverlayConfig(11, it)) }
    seat12?.let { entries.add(OverlayConfig(12, it)) }
    seat13?.let { entries.add(OverlayConfig(13, it)) }
    seat14?.let { entries.add(OverlayConfig(14, it)) }
    seat15?.let { entries.add(OverlayConfig(15, it)) }
    seat16?.let { entries.add(OverlayConfig(16, it)) }
    seat17?.let { entries.add(OverlayConfig(17, it)) }
    seat18?.let { entries.add(OverlayConfig(18, it)) }
    seat19?.let { entries.add(OverlayConfig(19, it)) }
    seat20?.let { entries.add(OverlayConfig(20, it)) }
    seat21?.let { entries.add(OverlayConfig(21, it)) }
    seat22?.let { entries.add(OverlayConfig(22, it)) }
    seat23?.let { entries.add(OverlayConfig(23, it)) }
    seat24?.let { entries.add(OverlayConfig(24, it)) }
    seat25?.let { entries.add(OverlayConfig(25, it)) }
    return entries
  }
}
