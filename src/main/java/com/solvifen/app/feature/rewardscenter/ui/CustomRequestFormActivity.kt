package com.solvifen.app.feature.rewardscenter.ui

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.widget.doAfterTextChanged
import app.core.refresh.BaseActivity
import app.reward.upload.CopyAndUploadVideo
import app.reward.upload.CustomRequestCallback
import app.reward.upload.CustomRequestClickListener
import app.reward.upload.CustomRequestConsumer
import app.reward.upload.CustomRequestInvoker
import app.reward.upload.DurationContinuation
import app.reward.upload.FileInfoContinuation
import app.reward.upload.RequestUploadStatus
import app.reward.upload.SelectedVideo
import app.reward.upload.mp4VideoCoroutine
import app.reward.upload.requestImageUploadUrl
import app.rewards.repo.RewardRepository
import app.upload.UploadClient
import com.solvifen.app.databinding.ActivityCustomRequestFormBinding
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import login.CountryInfo

/**
 * The form for a custom reward request (RewardsCallbackAdapter2 kind 3 opens it with request_id,
 * title, asset_type, deadline_at and reason): a custom gift sends a clip, its cover and a WhatsApp
 * number; any other custom asset sends a cover and a name.
 */
class CustomRequestFormActivity : BaseActivity() {

    internal lateinit var binding: ActivityCustomRequestFormBinding

    private val repository by lazy { RewardRepository(this) }

    var requestId: Int = 0
    var isVideo: Boolean = false
    val isVideoRequest: Boolean get() = isVideo

    var videoInfo: SelectedVideo? = null

    /** The cropped cover's bytes (CustomRequestCallback's crop result). */
    var videoBytes: ByteArray? = null

    private var country: CountryInfo? = null
    private var status: RequestUploadStatus? = null

    /** Null while idle; a running submit locks the pickers. */
    val uploadStatus: RequestUploadStatus? get() = status

    /** The scroll root's and the bottom row's paddings before any inset (CustomRequestCallback). */
    var pendingMessageId: Int? = null
    var pendingTitleId: Int? = null

    internal val coverPicker: ActivityResultLauncher<PickVisualMediaRequest> =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            CustomRequestCallback(this, 2).onActivityResult(uri)
        }

    internal val videoPicker: ActivityResultLauncher<PickVisualMediaRequest> =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            CustomRequestCallback(this, 1).onActivityResult(uri)
        }

    internal val photoPicker =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            CustomRequestCallback(this, 0).onActivityResult(result)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCustomRequestFormBinding.inflate(layoutInflater)
        setContentView(binding.root)
        requestId = intent.getIntExtra("request_id", 0)
        isVideo = (intent.getStringExtra("asset_type") ?: "").lowercase(Locale.ROOT) == "custom_gift"
        binding.titleText.text = intent.getStringExtra("title") ?: ""
        val reason = intent.getStringExtra("reason")?.trim().orEmpty()
        binding.reasonText.text = reason
        binding.reasonText.visibility = if (reason.isEmpty()) View.GONE else View.VISIBLE
        binding.nameInput.visibility = if (isVideo) View.GONE else View.VISIBLE
        binding.phoneRow.visibility = if (isVideo) View.VISIBLE else View.GONE
        binding.bottomDivider.visibility = if (isVideo) View.VISIBLE else View.GONE

        binding.coverSlot.setOnClickListener(CustomRequestClickListener(this, 0))
        binding.dialCodeText.setOnClickListener(CustomRequestClickListener(this, 1))
        binding.iconMore.setOnClickListener(CustomRequestClickListener(this, 2))
        binding.submitButton.setOnClickListener(CustomRequestClickListener(this, 3))
        binding.bottomDivider.setOnClickListener(CustomRequestClickListener(this, 4))
        binding.replaceVideo.setOnClickListener(CustomRequestClickListener(this, 5))
        binding.removeVideo.setOnClickListener { CustomRequestInvoker(this, 1).invoke() }
        binding.nameInput.doAfterTextChanged { CustomRequestInvoker(this, 2).invoke() }
        binding.phoneInput.doAfterTextChanged { CustomRequestInvoker(this, 3).invoke() }
        binding.loopingVideo.onReady = { duration -> CustomRequestConsumer(this, 0).invoke(duration) }
        binding.loopingVideo.onError = { CustomRequestInvoker(this, 1).invoke() }
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, CustomRequestCallback(this, 0))
        updateTitleCounter()
    }

    fun showToast(messageRes: Int) {
        Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show()
    }

    fun setUploadStatus(value: RequestUploadStatus?) {
        status = value
        val idle = value == null
        binding.nameInput.isEnabled = idle
        binding.phoneInput.isEnabled = idle
        binding.progressIndicator.visibility = if (idle) View.GONE else View.VISIBLE
        updateTitleCounter()
    }

    /** The name's length against its limit, and whether the form can be sent. */
    fun updateTitleCounter() {
        val max = 20
        binding.counterText.text = if (isVideo) "" else "${binding.nameInput.text?.length ?: 0}/$max"
        val complete = if (isVideo) {
            videoInfo != null && videoBytes != null && getPhoneNumber() != null
        } else {
            getValidatedTitle() != null
        }
        binding.submitButton.isEnabled = status == null && complete
    }

    /** The clip's size and length under its preview. */
    fun showVideoInfo() {
        val video = videoInfo
        binding.pagesLayout.visibility = if (video == null) View.GONE else View.VISIBLE
        if (video != null) {
            binding.pagesLayout.text = String.format(
                Locale.US,
                "%.1f MB · %.1f s",
                video.sizeBytes / (1024.0 * 1024.0),
                video.durationMs / 1000.0,
            )
        }
    }

    /** The picked country's flag and dial code before the WhatsApp number. */
    fun showCoverInfo(picked: CountryInfo) {
        country = picked
        binding.dialCodeText.text = "${picked.flagEmoji} ${picked.dialCode}"
    }

    /** The WhatsApp number with its dial code, or null until a country and digits are given. */
    fun getPhoneNumber(): String? {
        val dial = country?.dialCode ?: return null
        val digits = binding.phoneInput.text?.toString()?.filter { it.isDigit() }.orEmpty()
        return if (digits.isEmpty()) null else dial + digits
    }

    /** The trimmed name, or null when it is blank. */
    fun getValidatedTitle(): String? =
        binding.nameInput.text?.toString()?.trim()?.takeIf { it.isNotEmpty() }

    /** Uploads the cover; its public URL, or null when the upload failed. */
    suspend fun uploadCover(userId: Int, bytes: ByteArray): String? {
        val presigned = withContext(Dispatchers.IO) { requestImageUploadUrl(userId) }
        val uploaded = UploadClient.upload(presigned.upload_url, bytes, presigned.headers.orEmpty(), "image/jpeg")
        return if (uploaded) presigned.public_url else null
    }

    /** Copies the clip to the cache and uploads it; its public URL, or null when that failed. */
    suspend fun uploadVideo(userId: Int, video: SelectedVideo): String? {
        val presigned = withContext(Dispatchers.IO) { mp4VideoCoroutine(userId) }
        val file = File(cacheDir, "custom_request_$requestId.mp4")
        try {
            val uploaded = withContext(Dispatchers.IO) {
                CopyAndUploadVideo(this@CustomRequestFormActivity, video, presigned, file).copyAndUpload()
            }
            return if (uploaded == true) presigned.public_url else null
        } finally {
            file.delete()
        }
    }

    /** Sends the request; null on success, else the server's error key ("" when it gave none). */
    suspend fun submitRequest(userId: Int): String? {
        val cover = videoBytes?.let { uploadCover(userId, it) ?: return "" }
        val response = if (isVideo) {
            val video = videoInfo ?: return ""
            val videoUrl = uploadVideo(userId, video) ?: return ""
            // customUpload fills CustomUploadRequestDto in order: file_url, note, video_url, whatsapp, name.
            repository.customUpload(requestId, cover, null, videoUrl, getPhoneNumber())
        } else {
            repository.customUpload(requestId, cover, null, null, null, getValidatedTitle())
        }
        return if (response.ok) null else response.error_key ?: ""
    }

    companion object {
        const val REQUEST_NONE: Int = 0
        const val REQUEST_CODE: Int = 1

        @JvmStatic
        suspend fun submitRequest(activity: CustomRequestFormActivity, userId: Int): String? =
            activity.submitRequest(userId)

        /** The picked file's display name and size (-1 when unknown). */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun selectedFile(activity: CustomRequestFormActivity, uri: Uri): Pair<String?, Long> =
            FileInfoContinuation(activity, uri, null).invoke(null, null) as Pair<String?, Long>

        /** The clip's duration in ms, 0 when it can't be read. */
        @JvmStatic
        fun readVideoDurationMs(activity: CustomRequestFormActivity, uri: Uri): Long =
            DurationContinuation(activity, uri, null).invoke(null, null) as Long
    }
}
