package app.media.support

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * The room music library: the imported tracks, in the user's order, kept as JSON in shared
 * preferences. The list is cached process-wide in [cache]; edits are made under [lock].
 */
class MusicLibrary(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** The tracks in playlist order, read from storage the first time. */
    fun loadTracks(): List<MusicTrack> = synchronized(lock) {
        cache ?: read().also { cache = it }
    }

    /** Writes the cached list to storage. */
    fun save() {
        synchronized(lock) {
            val tracks = cache ?: return
            val array = JSONArray()
            for (track in tracks) {
                array.put(
                    JSONObject()
                        .put("id", track.id)
                        .put("title", track.title)
                        .put("subtitle", track.subtitle)
                        .put("duration_ms", track.durationMs)
                        .put("source_uri", track.sourceUri)
                        .put("local_path", track.localPath)
                        .put("imported_at", track.importedAt)
                )
            }
            prefs.edit().putString(KEY_TRACKS, array.toString()).apply()
        }
    }

    /** Stores [tracks] as the new playlist order. */
    fun saveOrder(tracks: List<MusicTrack>) {
        synchronized(lock) { cache = tracks }
        save()
    }

    private fun read(): List<MusicTrack> {
        val json = prefs.getString(KEY_TRACKS, null) ?: return emptyList()
        val array = try {
            JSONArray(json)
        } catch (e: Exception) {
            return emptyList()
        }
        val tracks = ArrayList<MusicTrack>(array.length())
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            val path = item.optString("local_path")
            if (path.isBlank()) continue
            tracks.add(
                MusicTrack(
                    id = item.optString("id"),
                    title = item.optString("title").takeIf { item.has("title") && !item.isNull("title") },
                    subtitle = item.optString("subtitle").takeIf { item.has("subtitle") && !item.isNull("subtitle") },
                    durationMs = item.optLong("duration_ms"),
                    sourceUri = item.optString("source_uri").takeIf { item.has("source_uri") && !item.isNull("source_uri") },
                    localPath = path,
                    importedAt = item.optLong("imported_at"),
                )
            )
        }
        return tracks
    }

    companion object {
        private const val PREFS_NAME = "room_music_library"
        private const val KEY_TRACKS = "tracks"

        @JvmField
        val lock = Any()

        /** The tracks last read or written; null until the library is first read. */
        @Volatile
        @JvmStatic
        var cache: List<MusicTrack>? = null
    }
}
