/*
 * Makes one suspending API call and treats a missing effects list as empty. It returns a new list,
 * and any exception from the call reaches the caller unchanged.
 */
package app.voice.effects

import app.soundfx.SoundEffectItem

/**
 * 拉取音效列表并映射为 [SoundEffectItem]，略过无效条目且按 sort 升序。
 */
object VoiceSoundEffectLoader {
  suspend fun fetchEffects(): List<SoundEffectItem> {
    val dtos = app.network.ApiClient.lantaRenApi().getSoundEffects().effects ?: emptyList()
    return dtos
      .mapNotNull { d ->
        if (d.id <= 0) return@mapNotNull null
        // A null normalized URL becomes empty after orEmpty, so it is dropped just like a
        // whitespace-only one.
        val url =
          app.util3.AppUtils
            .normalizeMediaUrl(d.url)
            .orEmpty()
            .trim()
        if (url.isEmpty()) return@mapNotNull null
        SoundEffectItem(
          id = d.id,
          name = (d.name ?: "").trim(),
          url = url,
          sort = d.sort ?: 0,
        )
      }.sortedBy { it.sort }
  }
}
