/*
 * Runs a screen for editing an existing post whose id, text and image URLs arrive in the intent.
 * onCreate finishes with RESULT_CANCELED when the id is missing or editOnceStore reports the post
 * as already edited. Otherwise it fills the form, loading the existing URLs as UrlImageSource
 * items deduplicated by distinctImages. selectedImages can then mix remote UrlImageSource and
 * local UriImageSource items. uploadImages keeps remote URLs as they are and uploads only the
 * local ones, so the result keeps the on-screen order.
 */
package com.solvifen.app.feature.dynamic.edit

import android.os.Bundle
import app.dispatch4.MultiTypeDispatcher
import app.core.refresh.BaseActivity
import app.dynamic.PostFormLayout
import app.dynamic.SelectedImageAdapter
import app.editpost.DynamicEditAction
import app.editpost.EditUriSelectionCallback
import app.media2.ResultCallbackAdapter
import app.dynamic.edit.ImageSource
import app.dynamic.edit.UriImageSource
import app.dynamic.edit.UrlImageSource
import app.network.ApiClient
import app.network.UploadApi
import app.profile.ui.ClickDispatcher
import app.upload.UploadClient
import app.upload.ImageCompressor
import com.solvifen.app.R
import id.ValueHolder
import sdk.gameimpl.TaggedHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DynamicEditPostActivity : BaseActivity() {

    lateinit var repo: MultiTypeDispatcher
    lateinit var editOnceStore: TaggedHolder
    lateinit var uploadApi: UploadApi
    lateinit var imagesAdapter: SelectedImageAdapter
    lateinit var chrome: PostFormLayout

    /**
     * Zero, the default when the extra is missing, is rejected as an invalid id in onCreate.
     */
    var postId: Int = 0
    var initialContent: String = ""
    val selectedImages = mutableListOf<ImageSource>()
    var uploading = false
    val maxImages = 3

    val mediaPickers: ValueHolder

    init {
        val onImagesPicked = EditUriSelectionCallback(this, 0)
        mediaPickers = ValueHolder(
            registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.PickMultipleVisualMedia(), ResultCallbackAdapter(0, onImagesPicked)),
            25,
            registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia()) { uri -> if (uri != null) onImagesPicked(listOf(uri)) },
        )
    }

    // Drops empty and duplicate entries and keeps at most maxImages items.
    fun distinctImages(items: List<ImageSource>): ArrayList<ImageSource> {
        val seen = LinkedHashSet<String>()
        val result = ArrayList<ImageSource>()
        for (item in items) {
            // The when here has no else branch, so every ImageSource is one of these two types.
            // The prefixes keep a URL and a Uri with the same text apart. Trimming makes " a" and
            // "a" count as one entry, while the kept item still has its untrimmed url.
            val key = when (item) {
                is UrlImageSource -> "u:" + item.url.trim()
                is UriImageSource -> "p:" + item.uri
            }
            // A key of length two or less is only the prefix, as when a blank URL "   " gives
            // "u:", so the entry is skipped.
            if (key.length <= 2) continue
            if (seen.add(key)) {
                result.add(item)
            }
            // Only distinct items count toward the limit: from 5 distinct URLs the first 3 are
            // kept.
            if (result.size >= maxImages) break
        }
        return result
    }

    /**
     * This leaves the publish button alone; updatePublishButton is a separate call.
     */
    fun updateImageCount() {
        chrome.updateCounter(selectedImages.size)
    }

    fun updatePublishButton() {
        // Null text and whitespace-only text both count as no text.
        val hasText = !chrome.editText.text?.toString()?.trim().isNullOrEmpty()
        chrome.subtitleText.isEnabled = !uploading && (hasText || selectedImages.isNotEmpty())
    }

    companion object {
        const val DEFAULT_ID = 0

        // Keeps already uploaded images, uploads new local ones and returns the public URLs.
        suspend fun uploadImages(activity: DynamicEditPostActivity, uploadType: Int): List<String> {
            if (activity.selectedImages.isEmpty()) return emptyList()

            val out = mutableListOf<String>()
            for (item in activity.selectedImages.take(activity.maxImages)) {
                when (item) {
                    is UrlImageSource -> out += item.url
                    is UriImageSource -> {
                        val contentResolver = activity.contentResolver
                        // If compression returns null or the upload fails, an exception ends the
                        // loop and no URLs are returned.
                        val prepared = withContext(Dispatchers.IO) {
                            ImageCompressor.compress(contentResolver, item.uri, 1440, 85)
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
                }
            }
            // Each item adds exactly one URL, so the result never exceeds maxImages.
            return out.take(activity.maxImages)
        }
    }

    override fun isSwipeEnabled(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.survey_main)

        repo = MultiTypeDispatcher(this, 24)
        editOnceStore = TaggedHolder(this, 24)
        uploadApi = ApiClient.getInstance(this).create(UploadApi::class.java)

        postId = intent.getIntExtra("extra_post_id", DEFAULT_ID)
        initialContent = intent.getStringExtra("extra_initial_content").orEmpty()
        // A missing list becomes empty, so the form opens with no images.
        val initialImages: List<String> =
            intent.getStringArrayListExtra("extra_initial_images") ?: arrayListOf()

        // Only posts not yet recorded in the edit-once store can be edited
        if (postId <= 0 || editOnceStore.wasEditedOnce(postId)) {
            // The guard runs before chrome is built, so a rejected post never touches the form
            // fields.
            setResult(RESULT_CANCELED)
            finish()
            return
        }

        chrome = PostFormLayout(
            this,
            R.string.dynamic_edit_title,
            R.string.dynamic_edit_text_hint,
            maxImages,
            DynamicEditAction(this, 0),
            DynamicEditAction(this, 1),
        )
        imagesAdapter = SelectedImageAdapter(
            maxImages,
            DynamicEditAction(this, 2),
            EditUriSelectionCallback(this, 1),
        )
        chrome.recyclerView.adapter = imagesAdapter
        chrome.editText.setText(initialContent)
        // Places the cursor after the preloaded text.
        chrome.editText.setSelection(chrome.editText.text?.length ?: 0)
        chrome.onSubmit = DynamicEditAction(this, 3)

        // Preload existing images
        selectedImages.clear()
        // The initial URLs lose blanks and duplicates and are capped at maxImages before they are
        // shown.
        selectedImages += distinctImages(initialImages.map { UrlImageSource(it) })
        imagesAdapter.setItems(selectedImages)
        updateImageCount()
        updatePublishButton()
        chrome.subtitleText.setOnClickListener(ClickDispatcher(this, 18))
    }
}
