package com.solvifen.app.feature.voice.music

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.support.MusicAdapter
import app.media.support.MusicLibrary
import app.media.support.MusicScanAction
import app.media.support.RefreshLibraryCoroutine
import app.media.support.ScannedAudioItem
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.R
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * The device music scan that the playlist screen opens: it lists the audio files found on the
 * device (MediaStore, or the public folders when that finds none) and imports a tapped one into
 * the room music library; files already imported show as added.
 */
class LocalMusicScanActivity : AppCompatActivity() {
    val mediaScanner: Lazy<MusicLibrary> = lazy { MusicScanAction(this, 0).invoke() as MusicLibrary }
    val mediaAdapter: Lazy<MusicAdapter> = lazy { MusicScanAction(this, 1).invoke() as MusicAdapter }

    /** MediaStore ids (a source Uri's last segment) of the tracks already in the library. */
    val alreadyAddedMediaIds = mutableSetOf<String>()
    /** Everything the last scan found; the list shows the part that matches the search. */
    var items: List<ScannedAudioItem> = emptyList()

    lateinit var searchEdit: EditText
    lateinit var emptyView: TextView

    private val permissionRequest =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) MusicScanAction(this, 2).invoke() else applySearchFilter(this)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_music_scan)
        searchEdit = findViewById(R.id.music_scan_search)
        emptyView = findViewById(R.id.music_scan_empty)
        val list: RecyclerView = findViewById(R.id.music_scan_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = mediaAdapter.value
        findViewById<View>(R.id.music_scan_close).setOnClickListener { finish() }
        searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = applySearchFilter(this@LocalMusicScanActivity)
        })
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_AUDIO
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            MusicScanAction(this, 2).invoke()
        } else {
            permissionRequest.launch(permission)
        }
    }

    /** Scans again and shows the result. */
    fun refreshLibrary() {
        lifecycleScope.launch { RefreshLibraryCoroutine(this@LocalMusicScanActivity).invokeSuspend() }
    }

    companion object {
        /** File extensions the folder walk takes as audio. */
        @JvmField
        val AUDIO_EXTENSIONS = setOf("mp3", "m4a", "aac", "wav", "ogg", "flac")

        @JvmStatic
        fun mimeTypeForExtension(ext: String): String? = when (ext) {
            "mp3" -> "audio/mpeg"
            "m4a" -> "audio/mp4"
            "aac" -> "audio/aac"
            "wav" -> "audio/wav"
            "ogg" -> "audio/ogg"
            "flac" -> "audio/flac"
            else -> null
        }

        /**
         * A file counts as music unless MediaStore flags it as not music; its type comes from the
         * MIME type, or the name's extension when that is missing.
         */
        @JvmStatic
        fun isEligibleMusicFile(isMusic: Int?, path: String?, durationMs: Long, mimeType: String?, displayName: String?): Boolean {
            if (isMusic == 0) return false
            if (mimeType?.lowercase(Locale.ROOT)?.startsWith("audio/") == true) return true
            val ext = (displayName ?: path)?.substringAfterLast('.', "")?.lowercase(Locale.ROOT)
            return ext in AUDIO_EXTENSIONS
        }

        /** m:ss, or h:mm:ss from an hour. */
        @JvmStatic
        fun formatDuration(durationMs: Long): String {
            val total = durationMs / 1000L
            val h = total / 3600L
            val m = total % 3600L / 60L
            val s = total % 60L
            return if (h > 0) String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s) else String.format(Locale.ROOT, "%d:%02d", m, s)
        }

        /** Shows the found files whose title or subtitle holds the search text. */
        @JvmStatic
        fun applySearchFilter(activity: LocalMusicScanActivity) {
            val query = activity.searchEdit.text?.toString()?.trim().orEmpty()
            val shown = if (query.isEmpty()) activity.items else activity.items.filter {
                it.title?.contains(query, ignoreCase = true) == true || it.subtitle?.contains(query, ignoreCase = true) == true
            }
            activity.mediaAdapter.value.submit(shown, activity.alreadyAddedMediaIds)
            activity.emptyView.visibility = if (shown.isEmpty()) View.VISIBLE else View.GONE
        }
    }
}
