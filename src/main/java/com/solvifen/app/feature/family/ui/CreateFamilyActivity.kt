/*
 * Runs the create-family form, with name and description inputs, a cover image obtained through
 * pickImageLauncher, and a submit button whose opacity reflects whether the form is complete.
 * Family-state and upload APIs are built lazily on first use. loadFamilyState checks whether the
 * user may still create a family; if not, it opens the family page and finishes. uploadCoverImage
 * turns the picked bytes into a public URL through a presigned upload and caches that URL so later
 * calls skip the upload. finish reports "create_family_changed" to the caller only once
 * familyCreated has been set.
 */
package com.solvifen.app.feature.family.ui

import androidx.appcompat.app.AlertDialog
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import app.core.refresh.BaseActivity
import com.solvifen.app.R
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import app.family.ui.CreateFamilyClickListener
import createfamily.CreateFamilyFunction
import app.family.ui.CreateFamilyListener
import app.family.ui.GetImageContract
import app.dispatch4.CreateFamilyBinding
import app.region.coroutine.DialogClickListener
import app.family.FamilyApi
import app.voice.room.FocusChangeDispatcher
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.ui.loading.LoadingOverlayHelper
import navigation.FamilyPageNavigator
import app.network.UploadApi
import app.image.webp.DispatchRunnable
import app.reward.upload.CallbackTextWatcher
import app.upload.UploadClient
import kotlin.Lazy

class CreateFamilyActivity : BaseActivity() {

    override fun isSwipeEnabled(): Boolean = false

    lateinit var binding: CreateFamilyBinding

    internal var minNameLength: Int? = null

    internal var maxNameLength: Int? = null

    /**
     * Captured in onCreate just before the insets listener is attached and insets are requested.
     */
    internal var scrollPaddingBottom: Int? = null

    /**
     * Neither API object is built until its value is first read.
     */
    internal val familyStateViewModel: Lazy<FamilyApi> = lazy(CreateFamilyFunction(this, 1) as () -> FamilyApi)

    private val imageUploaderLazy: Lazy<UploadApi> = lazy(CreateFamilyFunction(this, 2) as () -> UploadApi)

    internal var coverImageBytes: ByteArray? = null
    /**
     * Once set, uploadCoverImage returns this without uploading coverImageBytes again.
     */
    internal var uploadedImageUrl: String? = null
    /**
     * Set when the user is sent to the family page; the finish override reads it to decide whether
     * to return a result.
     */
    internal var familyCreated: Boolean = false

    internal val pickImageLauncher =
        registerForActivityResult(GetImageContract.imageContract, CreateFamilyListener(this, 2))

    internal val createFamilyLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), CreateFamilyListener(this, 0) as ActivityResultCallback<ActivityResult>)

    /**
     * Returns true only when it navigated away and finished. It returns false when the fetch
     * throws or yields null, or when creation is allowed. The state is cached before the
     * permission check.
     */
    suspend fun loadFamilyState(): Boolean {
        val state = runCatching {
            familyStateViewModel.value.fetchMyFamilyState()
        }.getOrNull() ?: return false
        familyStateViewModel.value.cacheMyState(state)
        if (!state.can_create_family) {
            FamilyPageNavigator.openFamilyPage(this, state)
            // Must be set before finish so the override attaches RESULT_OK with the changed flag.
            familyCreated = true
            finish()
            return true
        }
        return false
    }

    /**
     * Returns null when no bytes were picked, the user id is not positive, or the upload reports
     * failure. Exceptions from loadUserId or presignUpload are not caught here. Extension and
     * content type are always JPEG.
     */
    suspend fun uploadCoverImage(): String? {
        val cached = uploadedImageUrl
        if (cached != null) {
            return cached
        }
        val bytes: ByteArray = coverImageBytes ?: return null
        val userId = familyStateViewModel.value.loadUserId()
        if (userId <= 0) return null
        val response = imageUploaderLazy.value.presignUpload(
            userId = userId,
            ext = "jpg",
            type = "image"
        )
        // Absent presign headers become an empty map so the upload call always gets a map.
        val headers = response.headers ?: emptyMap<String, String>()
        val success = UploadClient.upload(
            url = response.upload_url,
            bytes = bytes,
            headers = headers,
            contentType = "image/jpeg",
        )
        return if (success) {
            // Cached only on success, so a failed attempt is retried on the next call.
            uploadedImageUrl = response.public_url
            response.public_url
        } else {
            null
        }
    }

    /**
     * 显示仅含「确定」按钮、不可取消的提示弹窗。
     */
    fun showCreateSubmittedDialog() {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.create_family_dialog_title))
            .setMessage(getString(R.string.create_family_dialog_message))
            .setPositiveButton(android.R.string.ok, DialogClickListener(this, 4))
            .setCancelable(false)
            .show()
    }

    fun scrollToView(view: View) {
        // Posted to the scroll view, so it runs later on the UI thread rather than immediately.
        binding.scrollView.post(DispatchRunnable(view, 9, this))
    }

    fun setLoading(show: Boolean) {
        if (show) {
            LoadingOverlayHelper.showLoading(binding.loading.loadingOverlay)
        } else {
            LoadingOverlayHelper.hideLoading(binding.loading.loadingOverlay)
        }
    }

    /**
     * Requires a non-blank trimmed name plus either picked bytes or a non-blank uploaded URL. For
     * example, name "  " with bytes gives 0.6. Only alpha changes; the button stays clickable
     * either way.
     */
    fun updateSubmitState() {
        val nameText = binding.nameInput.text?.toString()?.trim().orEmpty()
        val nameOk = !nameText.isBlank()
        val pathOk = coverImageBytes != null || !uploadedImageUrl.isNullOrBlank()
        val enabled = nameOk && pathOk
        binding.submitButton.alpha = if (enabled) 1.0f else 0.6f
    }

    /**
     * Without familyCreated no result is set, so the caller gets the default result.
     */
    override fun finish() {
        if (familyCreated) {
            val data = Intent().putExtra("create_family_changed", true)
            setResult(Activity.RESULT_OK, data)
        }
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CreateFamilyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setLoading(false)
        // The window neither resizes nor pans for the keyboard, and the keyboard starts hidden.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // Any failure while styling the status bar icons is swallowed so it cannot stop onCreate.
        runCatching {
            // The controller implementation is chosen by API level inside WindowInsetsControllerCompat.
            WindowInsetsControllerCompat(window, binding.root).isAppearanceLightStatusBars = true
        }

        binding.backButton.setOnClickListener(CreateFamilyClickListener(this, 0))
        scrollPaddingBottom = binding.scrollView.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, CreateFamilyListener(this, 1))
        // Forces an initial insets dispatch so the listener runs without waiting for a later
        // change.
        ViewCompat.requestApplyInsets(binding.root)
        val focusListener = FocusChangeDispatcher(this, 8)
        binding.nameInput.onFocusChangeListener = focusListener
        binding.descriptionInput.onFocusChangeListener = focusListener
        binding.nameInput.setOnClickListener(CreateFamilyClickListener(this, 1))
        binding.descriptionInput.setOnClickListener(CreateFamilyClickListener(this, 2))
        binding.secondaryButton.setOnClickListener(CreateFamilyClickListener(this, 3))
        binding.nameInput.addTextChangedListener(CallbackTextWatcher(2, CreateFamilyFunction(this, 0)))
        // Run once before any typing, so an empty form starts with the button at 0.6.
        updateSubmitState()
        binding.submitButton.setOnClickListener(CreateFamilyClickListener(this, 4))
    }

    companion object {
        const val defaultRequestCode: Int = 0
    }
}
