package app.media.edit

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.session2.UserSession2
import java.io.File
import java.util.LinkedHashMap
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Holds the report form state and prepares picked evidence videos
 * (metadata, transcode, upload).
 */
class ReportEvidenceViewModel(
    application: Application
) : AndroidViewModel(application) {

    private val _state = MutableStateFlow(ReportUiState(ReasonsLoading, null, "", false, emptyList(), false))
    val state: StateFlow<ReportUiState> = _state.asStateFlow()

    private val _events = MutableStateFlow<ReportEvent?>(null)
    val events: StateFlow<ReportEvent?> = _events.asStateFlow()

    private val videoProcessor: ReportRepository = ReportRepository(application)
    // The uploader's user id, which the video upload's presign takes.
    private val maxSizeKb: Int by lazy { UserSession2.getUserId(application) ?: 0 }
    private val pendingJobs = LinkedHashMap<Uri, Job>()

    var mediaPicker: ReportTarget? = null

    /** Puts the reasons back into loading and fetches them again. */
    fun resetState() {
        _state.update { it.copy(reasonsLoadState = ReasonsLoading) }
        viewModelScope.launch { loadReasons() }
    }

    private suspend fun loadReasons() {
        _state.update { it.copy(reasonsLoadState = ReasonsLoading, selectedReasonId = null) }
        val reasons = runCatching { videoProcessor.fetchReasons() }.getOrNull()
        _state.update {
            it.copy(
                reasonsLoadState = when {
                    reasons == null -> ReasonsError
                    reasons.isEmpty() -> ReasonsEmpty
                    else -> ReasonsLoaded(reasons)
                }
            )
        }
    }

    fun selectReason(reasonId: Int) {
        _state.update { it.copy(selectedReasonId = reasonId) }
    }

    /** The note as typed; a short-note error shown earlier stays only while the note is still under 5 characters. */
    fun updateNote(text: String) {
        _state.update { it.copy(note = text, noteTooShort = it.noteTooShort && text.trim().length < MIN_NOTE_LENGTH) }
    }

    /**
     * Adds the picked media as evidence, within the free photo and video slots and without repeats,
     * and starts preparing each.
     */
    fun addEvidence(picked: List<PickedMedia>) {
        val current = _state.value
        var photoSlots = current.getRemainingImageSlots()
        var videoSlots = current.getRemainingVideoSlots()
        val added = picked
            .filter { p -> current.evidence.none { it.uri == p.uri } }
            .filter { p -> if (p.isVideo) videoSlots-- > 0 else photoSlots-- > 0 }
            .map { ReportEvidence(it.uri, if (it.isVideo) ReportKind.VIDEO else ReportKind.IMAGE, ReportStatus.PROCESSING) }
        if (added.isEmpty()) return
        _state.update { it.copy(evidence = it.evidence + added) }
        added.forEach { startProcessing(it) }
    }

    fun removeEvidence(uri: Uri) {
        pendingJobs.remove(uri)?.cancel()
        _state.update { s -> s.copy(evidence = s.evidence.filterNot { it.uri == uri }) }
    }

    fun retryEvidence(uri: Uri) {
        val item = _state.value.evidence.firstOrNull { it.uri == uri } ?: return
        updateItem(uri) { it.copy(status = ReportStatus.PROCESSING, progress = 0) }
        startProcessing(item)
    }

    /**
     * Sends the report with the chosen reason, the note and the uploaded evidence; the outcome comes
     * as an event. A note given but shorter than 5 characters shows the short-note error instead.
     */
    fun submit() {
        val current = _state.value
        val target = mediaPicker ?: return
        val reasonId = current.selectedReasonId ?: return
        if (!current.getCanSubmit()) return
        val note = current.note.orEmpty()
        if (note.isNotBlank() && note.trim().length < MIN_NOTE_LENGTH) {
            _state.update { it.copy(noteTooShort = true) }
            return
        }
        _state.update { it.copy(isSubmitting = true) }
        viewModelScope.launch {
            val keys = ArrayList(current.evidence.mapNotNull { it.publicUrl })
            val result = videoProcessor.submitReport(target, reasonId, note, keys, UUID.randomUUID().toString())
            _state.update { it.copy(isSubmitting = false) }
            _events.value = when (result) {
                is ReportSuccess -> ReportSent
                is ReportError -> Failed(result.code)
            }
        }
    }

    /** Called once the sheet has shown an event, so it is not shown again when the sheet comes back. */
    fun consumeEvent() {
        _events.value = null
    }

    /** Uploads a picked photo; its upload key, or "" when the upload failed. */
    private suspend fun uploadPhoto(uri: Uri): String {
        updateItem(uri) { it.copy(status = ReportStatus.UPLOADING) }
        return videoProcessor.uploadImage(uri, maxSizeKb) ?: ""
    }

    /** A prepared item is ready with its upload key, or failed when there is none; a removed item (null) stays removed. */
    private fun finishItem(uri: Uri, key: String?) {
        if (key == null) return
        pendingJobs.remove(uri)
        updateItem(uri) {
            if (key.isEmpty()) it.copy(status = ReportStatus.FAILED) else it.copy(status = ReportStatus.READY, publicUrl = key)
        }
    }

    /**
     * Reads the clip's metadata off the main thread, caps it at 30 seconds,
     * transcodes it (falling back to a direct copy) and uploads it.
     *
     * @return the upload key, `""` if nothing could be uploaded, or `null`
     *         if the video is unreadable (the item is then removed).
     */
    private suspend fun prepareOneVideo(uri: Uri): String? {
        val context = getApplication<Application>()
        var workFile: File? = null
        try {
            val metadata = withContext(Dispatchers.IO) { readVideoMetadata(context, uri) }
            if (metadata == null) {
                pendingJobs.remove(uri)
                _state.update { s ->
                    val reduced = s.evidence.filterNot { it.uri == uri }
                    s.copy(evidence = reduced)
                }
                _events.value = EvidenceNotice(EvidenceNoticeKind.VIDEO_UNREADABLE)
                return null
            }
            // The stored duration is capped at 30 000 ms; a 45 000 ms clip is shown as 30 000 ms.
            val trimmedKey = minOf(metadata.durationMs, MAX_EVIDENCE_CLIP_MS)
            updateItem(uri) { it.copy(durationMs = trimmedKey, status = ReportStatus.PROCESSING) }
            // The trimmed notice uses a 500 ms margin above the cap, so a 30 400 ms clip is capped
            // silently without a notice.
            if (metadata.durationMs > 30500L) {
                _events.value = EvidenceNotice(EvidenceNoticeKind.VIDEO_TRIMMED)
            }

            // A nanoTime suffix gives each attempt its own file, so a restarted job for the same
            // uri does not write into a file still held by the cancelled one.
            val target = File(File(context.cacheDir, "report_evidence").also { it.mkdirs() }, "clip_${System.nanoTime()}.mp4")
            workFile = target
            val jobSuccess = withContext(Dispatchers.Main) {
                transcodeVideo(context, metadata, uri, target) { progress ->
                    if (pendingJobs.containsKey(uri)) {
                        updateItem(uri) { it.copy(status = ReportStatus.PROCESSING, progress = progress) }
                    }
                }
            }
            var upload: File = target
            // A failed transcode or an empty output falls back to the direct copy; if that also
            // yields nothing, the result is "" and no upload happens.
            if (!jobSuccess || target.length() <= 0L) {
                upload = withContext(Dispatchers.IO) { copyVideo(context, uri, metadata, target) }
                    ?: return ""
            }

            updateItem(uri) { it.copy(status = ReportStatus.UPLOADING) }
            val key = videoProcessor.uploadVideo(maxSizeKb, upload)
            // A missing upload key is reported as "" so callers can tell it apart from null, which
            // means unreadable.
            return key ?: ""
        } finally {
            // The cache copy is always removed, whatever the outcome.
            workFile?.let { withContext(NonCancellable + Dispatchers.IO) { it.delete() } }
        }
    }

    internal fun updateItem(uri: Uri, transform: (ReportEvidence) -> ReportEvidence) {
        _state.update { s ->
            val updated = s.evidence.map { if (it.uri == uri) transform(it) else it }
            s.copy(evidence = updated)
        }
    }

    fun startProcessing(request: ReportEvidence) {
        // Any earlier job for the same uri is cancelled first, so only one preparation per uri
        // runs and the map keeps the latest.
        pendingJobs[request.uri]?.cancel()
        pendingJobs[request.uri] = viewModelScope.launch {
            finishItem(request.uri, if (request.kind == ReportKind.VIDEO) prepareOneVideo(request.uri) else uploadPhoto(request.uri))
        }
    }

    private companion object {
        const val MIN_NOTE_LENGTH = 5
    }
}
