/*
 * Runs a screen for composing a post from text and up to three images. Uris waiting in cropQueue
 * are sent to the crop screen one at a time by launchCrop, and cropLauncher writes each cropped
 * result to a cache JPEG. That result joins selectedImages, the adapter and counter are refreshed,
 * and the next crop starts. uploadImages, called from a coroutine, compresses each selected image
 * off the main thread, asks for a presigned upload, sends the bytes and returns the public URLs in
 * selection order. The publish button follows the uploading flag, the text and the image list
 * through updatePublishButton.
 */
package com.solvifen.app.feature.dynamic.create

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import app.dispatch4.MultiTypeDispatcher
import app.core.refresh.BaseActivity
import app.dynamic.DynamicCreatePostAction
import app.dynamic.PostFormLayout
import app.dynamic.SelectedImageAdapter
import app.dynamic.UriSelectionCallback
import app.media2.ResultCallbackAdapter
import app.network.ApiClient
import app.network.UploadApi
import app.profile.ui.ClickDispatcher
import app.upload.UploadClient
import app.upload.ImageCompressor
import com.solvifen.app.R
import com.solvifen.app.feature.profile.edit.AvatarCropActivity
import id.ValueHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DynamicCreatePostActivity : BaseActivity() {

    /**
     * Holds Uris of cropped cache files; their order is the order of upload and of the returned
     * URLs.
     */
    val selectedImages = mutableListOf<Uri>()
    val maxImages = 3

    lateinit var repo: MultiTypeDispatcher
    lateinit var uploadApi: UploadApi

    lateinit var chrome: PostFormLayout
    lateinit var etContent: EditText
    lateinit var btnPublish: TextView
    lateinit var imagesAdapter: SelectedImageAdapter

    /**
     * While true the publish button stays disabled; updatePublishButton has to run after it
     * changes for the button to follow.
     */
    var uploading = false
    var postId = 0

    // Picked images waiting to be cropped, one at a time
    val cropQueue = ArrayDeque<Uri>()

    /**
     * The chain stops once the selection is full and drops what is still queued: with 2 images
     * selected and 3 queued, one crop runs, its result makes 3, and the next call clears the
     * queue.
     */
    fun launchCrop() {
        if (selectedImages.size >= maxImages) {
            cropQueue.clear()
            return
        }
        // An empty queue ends the chain without launching anything.
        val uri = cropQueue.removeFirstOrNull() ?: return
        cropLauncher.launch(
            Intent(this, AvatarCropActivity::class.java).apply {
                putExtra("extra_image_uri", uri.toString())
                putExtra("extra_output_size", 1080)
                // 1 shl 20 is 1,048,576, passed as the max-bytes extra.
                putExtra("extra_max_bytes", 1 shl 20)
            },
            null
        )
    }

    val mediaPickers: ValueHolder

    /**
     * The pickers are registered here, during construction, because registerForActivityResult is
     * only allowed before the activity is started. The single picker wraps its Uri in a
     * one-element list so both pickers feed the same callback, and a null Uri from a cancelled
     * pick is ignored.
     */
    init {
        val onImagesPicked = UriSelectionCallback(this, 1)
        mediaPickers = ValueHolder(
            registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.PickMultipleVisualMedia(), ResultCallbackAdapter(0, onImagesPicked)),
            25,
            registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia()) { uri -> if (uri != null) onImagesPicked(listOf(uri)) },
        )
    }

    /**
     * The crop screen returns JPEG bytes: they are kept in a cache file whose Uri joins the
     * selection, and the next queued image is cropped (a cancelled crop only moves on).
     */
    val cropLauncher = registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()) { result ->
        val bytes = result.data?.getByteArrayExtra("extra_cropped_bytes")
        // Only a successful result with non-empty bytes adds an image; anything else just moves on
        // to the next queued Uri.
        if (result.resultCode == RESULT_OK && bytes != null && bytes.isNotEmpty()) {
            // createTempFile picks a unique name in cacheDir, so successive crops never overwrite
            // each other.
            val file = java.io.File.createTempFile("post_", ".jpg", cacheDir).apply { writeBytes(bytes) }
            selectedImages.add(Uri.fromFile(file))
            imagesAdapter.setItems(selectedImages)
            updateImageCount()
        }
        // This runs after every result, cancelled ones included, so the queue keeps draining.
        launchCrop()
    }

    companion object {
        const val DEFAULT_ID = 0

        // Uploads the selected images and returns their public URLs.
        suspend fun uploadImages(
            activity: DynamicCreatePostActivity,
            uploadType: Int,
        ): List<String> {
            // With no images no network call is made.
            if (activity.selectedImages.isEmpty()) return emptyList()

            val out = mutableListOf<String>()
            // Images are processed one after another; an exception on any of them stops the loop,
            // and the URLs gathered so far are not returned.
            activity.selectedImages
                .take(activity.maxImages)
                .forEach { uri ->
                    val contentResolver = activity.contentResolver
                    // A null result from the compressor is turned into an exception rather than
                    // being skipped.
                    val prepared = withContext(Dispatchers.IO) {
                        ImageCompressor.compress(contentResolver, uri, 1440, 85)
                    } ?: throw IllegalStateException("image could not be prepared")

                    val presigned = activity.uploadApi.presignUpload(
                        uploadType,
                        prepared.ext,
                        "image",
                    )

                    val ok = UploadClient.upload(
                        presigned.upload_url,
                        prepared.bytes,
                        presigned.headers ?: emptyMap(),
                        prepared.contentType,
                    )
                    if (!ok) throw IllegalStateException("image upload failed")
                    out += presigned.public_url
                }
            return out
        }
    }

    override fun isSwipeEnabled(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.survey_main)

        repo = MultiTypeDispatcher(this, 24)
        uploadApi = ApiClient.getInstance(this).create(UploadApi::class.java)

        chrome = PostFormLayout(
            this,
            R.string.dynamic_create_title,
            R.string.dynamic_create_text_hint,
            maxImages,
            DynamicCreatePostAction(this, 0),
            DynamicCreatePostAction(this, 1),
        )
        imagesAdapter = SelectedImageAdapter(
            maxImages,
            DynamicCreatePostAction(this, 2),
            UriSelectionCallback(this, 0),
        )
        chrome.recyclerView.adapter = imagesAdapter
        etContent = chrome.editText
        btnPublish = chrome.subtitleText
        btnPublish.setOnClickListener(ClickDispatcher(this, 14))
        chrome.onSubmit = DynamicCreatePostAction(this, 3)

        // At start there is no text and no image, so the counter shows 0 and the button is
        // disabled.
        updateImageCount()
        etContent.requestFocus()
    }

    fun updateImageCount() {
        chrome.updateCounter(selectedImages.size)
        updatePublishButton()
    }

    fun updatePublishButton() {
        // The uploading flag wins over everything else; text that is only whitespace counts as
        // empty, so "  " with no images leaves the button disabled.
        btnPublish.isEnabled = when {
            uploading -> false
            (etContent.text?.toString() ?: "").trim().isNotEmpty() -> true
            selectedImages.isNotEmpty() -> true
            else -> false
        }
    }
}
