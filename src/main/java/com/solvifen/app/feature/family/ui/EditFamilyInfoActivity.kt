/*
 * Lets a user edit a family's name, notice, join type and logo, then save the changes to the
 * server. The screen is filled from a cached family detail when one exists, with a background
 * refresh, or else from a blocking fetch. A picked logo is held as compressed bytes until save.
 * Saving first checks the user's current family state, then uploads the logo through a presigned
 * URL, sends the update request, and writes the merged detail back to both caches. The
 * `infoChanged` flag is what `finish` turns into an OK result for the caller.
 */
package com.solvifen.app.feature.family.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import app.core.refresh.BaseActivity
import app.family.FamilyApi
import app.family.FamilyDetailStateCache
import app.family.FamilyUiCacheUtil
import navigation.FamilyPageNavigator
import app.image.ImageLoader
import app.input.validation.FamilyField
import app.input.validation.InvalidResult
import app.input.validation.TextValidator
import app.input.validation.ValidResult
import app.network.ApiClient
import app.network.UploadApi
import app.reward.upload.CallbackTextWatcher
import app.session2.UserSession2
import app.text.NicknameFormatter
import app.ui.binding.ActivityEditFamilyInfoBinding
import app.ui.loading.LoadingOverlayHelper
import app.upload.UploadClient
import app.upload.UploadHelper
import com.solvifen.app.R
import com.solvifen.app.core.network.model.FamilyDetailResponseDto
import com.solvifen.app.core.network.model.FamilyUpdateRequest
import androidx.activity.result.contract.ActivityResultContracts
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class EditFamilyInfoActivity : BaseActivity() {

    internal lateinit var binding: ActivityEditFamilyInfoBinding
    internal val viewModel: FamilyApi by lazy {
        FamilyApi(this)
    }
    private val logoUploader: UploadApi by lazy {
        ApiClient.retrofit(this).create(UploadApi::class.java)
    }
    /**
     * Stays at 0 unless the intent carries `family_id`; any value of 0 or less ends the screen in
     * `onCreate` before anything is bound.
     */
    internal var familyId = DEFAULT_FAMILY_ID
    /**
     * A non-null value means the logo already lives on the server, so `uploadLogo` returns it
     * without uploading; it is set from the server detail or from an upload's public URL.
     */
    internal var logoUrl: String? = null
    /**
     * Non-null while a picked logo has not yet been uploaded; the save button, validation and the
     * manage-page guard all test it alongside `logoUrl`.
     */
    private var pendingLogoBytes: ByteArray? = null
    internal var pendingLogoWidth: Int? = null
    internal var pendingLogoHeight: Int? = null
    private var logoPath: String? = null
    private var familyName: String = ""
    private var familyNotice: String = ""
    /**
     * 1 when the switch is off and 2 when it is on, matching the `join_type` value sent in the
     * update request.
     */
    internal var joinType: Int = 1
    /**
     * Holds the scroll view's padding as laid out, so each insets pass adds to this base instead
     * of the padding left by the previous pass.
     */
    internal var defaultPaddingBottom: Int? = null
    /**
     * Set after a successful save or a redirect, so `finish` reports a change to the caller.
     */
    internal var infoChanged = false
    internal val logoPickLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let {
            // If reading or compressing the image yields null, the pick is ignored and the
            // previous logo and state stay unchanged.
            UploadHelper.readAndCompressBytes(this, it)?.let { result ->
                pendingLogoBytes = result.bytes
                pendingLogoWidth = result.size.width
                pendingLogoHeight = result.size.height
                // A newly picked logo has to be uploaded again before saving.
                logoUrl = null
                binding.badgeView.setImageBitmap(result.bitmap)
                updateSaveButton()
            }
        }
    }
    /**
     * Opens the image picker only when the permission is granted; a denial shows a toast and
     * nothing else changes.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted == true) {
            logoPickLauncher.launch("image/*")
        } else {
            Toast.makeText(this, getString(R.string.msg_permission_required), Toast.LENGTH_SHORT)
                .show()
        }
    }

    override fun isSwipeEnabled(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditFamilyInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // `ADJUST_NOTHING` stops the window from resizing for the keyboard, so the insets listener
        // below pads the scroll view instead.
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING or
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )
        familyId = intent.getIntExtra("family_id", DEFAULT_FAMILY_ID)
        if (familyId <= 0) {
            finish()
            return
        }
        // Any failure while setting the light status bar icons is ignored so it cannot stop the
        // screen from starting.
        runCatching {
            val controller = WindowInsetsControllerCompat(window, binding.contentContainer)
            controller.isAppearanceLightStatusBars = true
        }
        binding.avatarImage.setOnClickListener {
            // The runtime check only runs when `UploadHelper` says a read permission is needed;
            // otherwise the picker opens directly.
            if (UploadHelper.needsReadStoragePermission()) {
                val permission = UploadHelper.readStoragePermission()
                val granted = ContextCompat.checkSelfPermission(this, permission) ==
                    PackageManager.PERMISSION_GRANTED
                if (!granted) {
                    permissionLauncher.launch(permission)
                    return@setOnClickListener
                }
            }
            logoPickLauncher.launch("image/*")
        }
        defaultPaddingBottom = binding.progressBar.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.contentContainer) { _, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            val imeVisible = windowInsets.isVisible(WindowInsetsCompat.Type.ime())
            val ime = windowInsets.getInsets(WindowInsetsCompat.Type.ime())
            // Bottom padding is the base padding plus the keyboard height when it is shown, or
            // else the system bar height; for example, a base of 16 and a keyboard of 800 gives
            // 816.
            val resolvedBottomInset = if (imeVisible) ime.bottom else insets.bottom
            binding.progressBar.setPadding(
                binding.progressBar.paddingLeft,
                binding.progressBar.paddingTop,
                binding.progressBar.paddingRight,
                (defaultPaddingBottom ?: 0) + resolvedBottomInset
            )
            windowInsets
        }
        ViewCompat.requestApplyInsets(binding.contentContainer)
        val familyFocusHandler = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                scrollToView(v)
            }
        }
        binding.emptyText.onFocusChangeListener = familyFocusHandler
        binding.listView.onFocusChangeListener = familyFocusHandler
        binding.emptyText.setOnClickListener { scrollToView(binding.emptyText) }
        binding.listView.setOnClickListener { scrollToView(binding.listView) }
        // A missing user ID falls back to 0 and is still used as part of the cache key.
        val userId = UserSession2.getUserId(this) ?: 0
        // Show a recent cached detail first and refresh it in the background.
        val cachedDetail = FamilyDetailStateCache.get(userId, familyId)
            ?: FamilyUiCacheUtil.getDetail(userId, familyId)
        if (cachedDetail != null) {
            bindFamilyDetail(cachedDetail)
            setLoading(false)
            // Refresh failures are dropped, so the cached detail stays on screen with no error
            // shown.
            lifecycleScope.launch {
                val response = runCatching {
                    viewModel.api.getFamilyDetail(familyId)
                }.getOrNull() ?: return@launch
                FamilyUiCacheUtil.persistDetail(userId, familyId, response)
                FamilyDetailStateCache.put(userId, familyId, response)
                bindFamilyDetail(response)
            }
        } else {
            lifecycleScope.launch {
                // Loading is shown unless both fields already hold non-blank text and a logo path
                // is known.
                val hasCache = binding.emptyText.text?.toString()?.trim()?.isNotEmpty() == true &&
                    binding.listView.text?.toString()?.trim()?.isNotEmpty() == true &&
                    !TextUtils.isEmpty(logoPath)
                if (!hasCache) {
                    setLoading(true)
                }
                val response = runCatching {
                    viewModel.api.getFamilyDetail(familyId)
                }.getOrElse { throwable ->
                    Toast.makeText(
                        this@EditFamilyInfoActivity,
                        throwable.message ?: getString(R.string.msg_family_info_load_failed),
                        Toast.LENGTH_SHORT
                    ).show()
                    null
                }
                if (response != null) {
                    FamilyUiCacheUtil.persistDetail(userId, familyId, response)
                    FamilyDetailStateCache.put(userId, familyId, response)
                    bindFamilyDetail(response)
                }
                // Loading is hidden on both success and failure.
                setLoading(false)
            }
        }
        binding.secondaryImage.setOnClickListener {
            finish()
        }
        binding.labelViews.setOnClickListener {
            // The `let` turns a non-null byte array into a non-empty string, so this branch runs
            // while a picked logo is still unsent.
            if (!TextUtils.isEmpty(pendingLogoBytes?.let { "pending" })) {
                Toast.makeText(
                    this,
                    getString(R.string.msg_family_info_logo_uploading),
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(logoUrl)) {
                Toast.makeText(
                    this,
                    getString(R.string.msg_family_info_logo_required),
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            val intent = Intent(this, ManageFamilyActivity::class.java)
                .putExtra(ManageFamilyActivity.EXTRA_FAMILY_ID, familyId)
            startActivity(intent)
        }
        binding.emptyText.addTextChangedListener(
            CallbackTextWatcher(0) {
                updateCounters()
                updateSaveButton()
            }
        )
        binding.listView.addTextChangedListener(
            CallbackTextWatcher(0) {
                updateCounters()
                updateSaveButton()
            }
        )
        // Only updates the field; the new value reaches the server through `buildRequest` on the
        // next save.
        binding.emptyStateHolder.setOnCheckedChangeListener { _, checked ->
            joinType = if (checked) 2 else 1
        }
        binding.actionView.setOnClickListener {
            if (!validateInput()) {
                return@setOnClickListener
            }
            confirmSubmitAfterLogoUpload()
        }
    }

    /**
     * Returns true only when the user's family is no longer this one, or they can no longer edit
     * it. In that case it opens the matching family page, marks the info as changed and finishes.
     * A failed fetch returns false, and the save goes on.
     */
    internal suspend fun loadMyFamilyState(): Boolean {
        val state = runCatching {
            viewModel.api.getMyFamilyState()
        }.getOrNull() ?: return false
        viewModel.cacheMyState(state)
        if (state.family_id != familyId || !state.can_edit) {
            FamilyPageNavigator.openFamilyPage(this, state)
            infoChanged = true
            finish()
            return true
        }
        return false
    }

    internal fun bindFamilyDetail(response: FamilyDetailResponseDto) {
        // A blank or whitespace-only logo becomes null, which leaves the default image shown and
        // the save button disabled until a logo is picked.
        logoPath = response.logo?.trim()?.takeIf { !it.isNullOrBlank() }
        // Copying the server logo into `logoUrl` lets a save reuse it without uploading again.
        logoUrl = logoPath
        familyName = NicknameFormatter.decodeText(response.name).trim()
        familyNotice = NicknameFormatter.decodeText(response.notice ?: "")
        joinType = response.join_type
        binding.emptyText.setText(familyName)
        binding.listView.setText(familyNotice)
        binding.emptyStateHolder.isChecked = joinType == 2
        ImageLoader.load(binding.badgeView, logoPath, R.drawable.default_logo)
        updateCounters()
        updateSaveButton()
    }

    /**
     * Both checks run. An invalid name shows a toast, and a missing logo shows the inline error
     * text. A missing logo returns false whatever the name's result; otherwise the name's result
     * decides.
     */
    internal fun validateInput(): Boolean {
        val nameText = binding.emptyText.text?.toString()
        val nameValid = when (val result = TextValidator.validate(nameText, FamilyField.FAMILY_NAME, this)) {
            is InvalidResult -> {
                Toast.makeText(this, result.message, Toast.LENGTH_LONG).show()
                false
            }
            else -> true
        }
        if (pendingLogoBytes == null && logoUrl.isNullOrBlank()) {
            val errorText = getString(R.string.msg_family_info_logo_required)
            binding.titleText.text = errorText
            binding.titleText.visibility = View.VISIBLE
            return false
        }
        binding.titleText.visibility = View.GONE
        return nameValid
    }

    /**
     * The name is trimmed but the notice is sent as typed; `password` is always null here.
     */
    private fun buildRequest(): FamilyUpdateRequest {
        val notice = binding.listView.text?.toString()
        return FamilyUpdateRequest(
            family_id = familyId,
            name = binding.emptyText.text?.toString()?.trim().orEmpty(),
            logo = logoUrl,
            notice = notice,
            join_type = joinType,
            password = null
        )
    }

    /**
     * The steps run in this order: state check, logo upload, update and cache write. A redirect or
     * a failed upload therefore stops the save before any update request is sent.
     */
    private fun confirmSubmitAfterLogoUpload() {
        lifecycleScope.launch {
            setLoading(true)
            val userId = viewModel.loadUserId()
            val changed = loadMyFamilyState()
            if (changed) {
                setLoading(false)
                return@launch
            }
            // A null upload ends the save; the toast only appears when picked bytes are still
            // pending.
            val uploadedLogo = uploadLogo() ?: run {
                setLoading(false)
                if (TextUtils.isEmpty(pendingLogoBytes?.let { "pending" }).not()) {
                    Toast.makeText(
                        this@EditFamilyInfoActivity,
                        getString(R.string.msg_upload_pick_image),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                return@launch
            }
            logoUrl = uploadedLogo
            // The pending image is cleared only once its URL is known, so a failed update after
            // this point will not upload it again.
            pendingLogoBytes = null
            pendingLogoWidth = null
            pendingLogoHeight = null
            val response = runCatching {
                viewModel.updateFamily(request = buildRequest())
            }.getOrElse { throwable ->
                Toast.makeText(
                    this@EditFamilyInfoActivity,
                    throwable.message ?: getString(R.string.msg_family_info_save_failed),
                    Toast.LENGTH_SHORT
                ).show()
                null
            } ?: run {
                setLoading(false)
                return@launch
            }
            if (!response.success) {
                Toast.makeText(
                    this@EditFamilyInfoActivity,
                    response.message ?: getString(R.string.msg_family_info_save_failed),
                    Toast.LENGTH_SHORT
                ).show()
                setLoading(false)
                return@launch
            }
            infoChanged = true
            val cachedDetail = FamilyDetailStateCache.get(userId, familyId)
            // The cached detail is preferred as the base and overwritten with the values just
            // saved; if neither it nor `response.data` exists, the caches and the screen are left
            // as they are.
            val updatedDetail = (cachedDetail ?: response.data)?.copy(
                name = binding.emptyText.text?.toString()?.trim().orEmpty(),
                notice = binding.listView.text?.toString(),
                logo = uploadedLogo,
                join_type = joinType
            )
            if (updatedDetail != null) {
                FamilyUiCacheUtil.persistDetail(userId, familyId, updatedDetail)
                FamilyDetailStateCache.put(userId, familyId, updatedDetail)
                bindFamilyDetail(updatedDetail)
            }
            Toast.makeText(
                this@EditFamilyInfoActivity,
                getString(R.string.msg_save_success),
                Toast.LENGTH_SHORT
            ).show()
            setLoading(false)
        }
    }

    // Returns the known logo URL, or uploads the picked logo and returns its public URL.
    internal suspend fun uploadLogo(): String? {
        val current = logoUrl
        if (current != null) {
            return current
        }
        // Without a known URL or pending bytes there is nothing to upload, so null is returned.
        val bytes = pendingLogoBytes ?: return null
        val userId = viewModel.loadUserId()
        if (userId <= 0) {
            return null
        }
        val presign = runCatching {
            // `CancellationException` is rethrown so that cancelling the coroutine still cancels
            // it, while every other failure becomes a null result.
            logoUploader.presignUpload(userId, "jpg", "image")
        }.onFailure { if (it is CancellationException) throw it }.getOrNull() ?: return null
        val uploadUrl = presign.upload_url
        val headers = presign.headers.orEmpty()
        val uploadOk = runCatching {
            UploadClient.upload(
                url = uploadUrl,
                bytes = bytes,
                headers = headers,
                contentType = "image/jpeg"
            )
        }.onFailure { if (it is CancellationException) throw it }.getOrDefault(false)
        if (!uploadOk) {
            return null
        }
        // The public URL is stored so a repeat call returns it directly instead of uploading
        // again.
        logoUrl = presign.public_url
        return presign.public_url
    }

    internal fun scrollToView(targetView: View) {
        binding.progressBar.post {
            val location = IntArray(2)
            targetView.getLocationInWindow(location)
            val parentLocation = IntArray(2)
            binding.progressBar.getLocationInWindow(parentLocation)
            // Scrolls to the field's offset within the scrolled content after layout, using the
            // posted runnable so the location is measured once the view is positioned.
            binding.progressBar.smoothScrollTo(
                0,
                location[1] - parentLocation[1] + binding.progressBar.scrollY
            )
        }
    }

    /**
     * The overlay is attached to `statusText.primary`, so show and hide must be paired on that
     * same view.
     */
    internal fun setLoading(loading: Boolean) {
        if (loading) {
            LoadingOverlayHelper.showLoading(binding.statusText.primary)
        } else {
            LoadingOverlayHelper.hideLoading(binding.statusText.primary)
        }
    }

    internal fun updateSaveButton() {
        val name = binding.emptyText.text?.toString()?.trim().orEmpty()
        // A pending image counts as a logo even though it has not been uploaded yet.
        val hasLogo = pendingLogoBytes != null || !logoUrl.isNullOrBlank()
        binding.actionView.isEnabled = name.isNotBlank() && hasLogo
    }

    internal fun updateCounters() {
        // The name length comes from `TextValidator.countGraphemes`, while the notice uses
        // `String.length`, which counts UTF-16 units. The counts are shown against 20 and 100
        // respectively.
        val nameCount = TextValidator.countGraphemes(binding.emptyText.text?.toString().orEmpty())
        val noticeCount = binding.listView.text?.toString()?.length ?: 0
        binding.subtitleText.text = getString(
            R.string.format_family_name_count,
            nameCount,
            20
        )
        binding.countText.text = getString(
            R.string.format_family_name_count,
            noticeCount,
            100
        )
    }

    private companion object {
        const val DEFAULT_FAMILY_ID = 0
    }

    /**
     * The result is set only when something changed; otherwise the caller receives the default
     * result with no extra.
     */
    override fun finish() {
        if (infoChanged) {
            setResult(Activity.RESULT_OK, Intent().putExtra("family_info_changed", true))
        }
        super.finish()
    }
}
