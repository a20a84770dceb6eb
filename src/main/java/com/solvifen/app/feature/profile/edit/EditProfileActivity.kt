/*
 * Hosts the profile edit screen. onCreate wires the form, photo slots and result launchers, then
 * starts saveProfileAction and refreshRegionLabel on lifecycleScope, and bindProfile fills the
 * fields from a ProfileModel. Edits flow through text watchers, click handlers and
 * EditProfileResultHandler instances that write into this activity's public fields (avatarBytes,
 * avatarSlots, interests, regionId and the flags) and call enableSave, which enables the save
 * button. setSaving and setLoadingOverlay toggle the overlay and spinners, and uploadAvatar
 * presigns and uploads image bytes, returning the storage key or null. pickingAvatar, albumSlot
 * and cameraUri survive recreation through the saved-instance Bundle.
 */
package com.solvifen.app.feature.profile.edit

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import com.google.android.flexbox.FlexboxLayout
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import app.network.ApiClient
import app.network.ProfileApi
import app.network.UploadApi
import app.games.cardgame.MultiCallback
import com.bumptech.glide.Glide
import com.solvifen.app.R
import com.solvifen.app.core.ui.loading.LoadingOverlayView
import app.core.refresh.BaseActivity
import app.country.GatewayCountryModel
import app.ui.binding.ActivityEditProfileBinding
import androidx.core.view.WindowCompat
import app.voice.room.FocusChangeDispatcher
import handlers.ActivityResultHandler
import java.time.Instant
import java.time.ZoneOffset
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import kotlinx.coroutines.launch
import app.ui.loading.LoadingOverlayHelper
import permission.PermissionRequest
import app.badge.InterestLabels
import app.badge.ProfileModel
import app.badge.ProfileRepository
import app.profile.edit.BirthdayPickerClickListener
import app.profile.edit.CharLimitTextWatcher
import app.profile.edit.EditProfileClickHandler
import app.profile.edit.EditProfileResultHandler
import app.profile.edit.ImageFormat
import app.profile.edit.KeyboardScrollHelper
import app.profile.edit.loadCountry
import app.profile.edit.MediaGridClickListener
import app.profile.edit.refreshRegionLabel
import app.profile.edit.saveProfileAction
import app.region.RegionUtils
import app.upload.UploadClient

class EditProfileActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any view access; bindProfile, renderInterests and the loading
     * helpers all read it, so none of them may run earlier.
     */
    lateinit var binding: ActivityEditProfileBinding

    /**
     * Hold the trimmed nickname and signature as last bound by bindProfile; the EditText contents
     * can differ once the user types.
     */
    var nickName: String? = null
    var signature: String? = null
    /**
     * Baseline interests string built by bindProfile, e.g. the server value "a,,b " becomes "a,
     * b".
     */
    var interestsText: String? = null
    /**
     * Reset to null by bindProfile each time a profile is bound, before loadCountry is launched.
     */
    var country: GatewayCountryModel? = null
    /**
     * The profile's countryId when positive, otherwise null, so 0 or a negative id counts as no
     * country.
     */
    var regionId: Int? = null
    /** The country the server suggests (loadCountry), offered first by the country picker. */
    var suggestedCountryId: Int? = null
    var regionCode: Int? = null
    var regionChanged = false
    /**
     * The JvmName renames this property's generated setter so it does not clash with the
     * setSaving(Boolean) method below, which writes this field as well.
     */
    @set:JvmName("setSavingValue") var isSaving = false
    /**
     * refreshPhotoUi sets this to true whenever avatarBytes holds pending bytes.
     */
    var avatarChanged = false
    /**
     * Read by updateSaveButton to enable the save button; enableSave sets it to true.
     */
    var hasChanges = false
    /** True while saveProfileAction loads the profile. */
    var isLoading = false
    /** Set once bindProfile has filled the screen; saving waits for it. */
    var loaded = false
    /** Whether this user may pick a GIF avatar (the profile's canUseGifAvatar). */
    var gifUnlocked = false
    /** True while bindProfile fills the fields, so their text watchers don't count it as an edit. */
    var isPopulating = false

    /**
     * Created in onCreate and shared by the scroll view's insets listener and the focus listeners
     * on the nickname and signature fields.
     */
    var keyboardScrollHelper: KeyboardScrollHelper? = null

    /**
     * Both APIs come from the single Retrofit instance built in onCreate, so uploadAvatar must not
     * run before onCreate has assigned uploadApi.
     */
    internal lateinit var profileApi: ProfileApi
    lateinit var uploadApi: UploadApi
    lateinit var profileRepository: ProfileRepository

    // 待上传的头像图片字节
    var avatarBytes: ByteArray? = null

    var imageFormat = ImageFormat.JPEG

    // 多图 slot
    val avatarSlots = arrayOfNulls<ByteArray>(3)
    /**
     * Index 0 to 2 lines up with avatarSlots and with albumImage1 to albumImage3; bindProfile
     * resets each entry to false.
     */
    val slotHasImage = BooleanArray(3) { false }
    /** Slots whose photo the user removed on this screen (not slots that were never filled). */
    val slotCleared = BooleanArray(3) { false }
    /**
     * Saved and restored together with albumSlot and cameraUri, so this pick state survives
     * process recreation while a picker or the camera is open; the defaults are true and -1.
     */
    var pickingAvatar = true
    var albumSlot = -1

    val cameraPermission = PermissionRequest(this, Manifest.permission.CAMERA)
    /**
     * Stored as a string in onSaveInstanceState only when non-null, and parsed back with Uri.parse
     * in onCreate.
     */
    var cameraUri: Uri? = null

    // 注册顺序与恢复状态时的请求 key 相关，不可调整
    val cameraLauncher = registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.TakePicture(), EditProfileResultHandler(this, 1) as ActivityResultCallback<Boolean>)

    /**
     * Insertion-ordered and duplicate-free, so a server value "a,b,a" renders two chips, a then b.
     */
    val interests = linkedSetOf<String>()

    /**
     * Second launcher registered; it follows the same ordering rule as the launchers around it.
     */
    val interestsLauncher = registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), EditProfileResultHandler(this, 2) as ActivityResultCallback<ActivityResult>)

    /**
     * 4096 * 1024 = 4,194,304 bytes.
     */
    val maxAvatarBytes = 4096 * 1024

    /**
     * Registered after cameraLauncher and interestsLauncher and before pickGifLauncher; keep this
     * position so each launcher's restored request key still matches its own result after process
     * recreation.
     */
    val pickImageLauncher = registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.OpenDocument(), EditProfileResultHandler(this, 3) as ActivityResultCallback<Uri?>)

    /**
     * Same OpenDocument contract as pickImageLauncher, registered right after it, so the two must
     * keep this order.
     */
    val pickGifLauncher = registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.OpenDocument(), EditProfileResultHandler(this, 4) as ActivityResultCallback<Uri?>)

    /**
     * Registered last; it receives the result of the AvatarCropActivity started by launchCrop.
     */
    val cropResultLauncher = registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), EditProfileResultHandler(this, 5) as ActivityResultCallback<ActivityResult>)

    /**
     * Pick state is read from the Bundle before inflation, so it is already restored when a
     * pending launcher result is delivered after recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            pickingAvatar = savedInstanceState.getBoolean("picking_avatar", true)
            albumSlot = savedInstanceState.getInt("album_slot", -1)
            cameraUri = savedInstanceState.getString("camera_uri")?.let { Uri.parse(it) }
        }
        binding = ActivityEditProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        WindowCompat.enableEdgeToEdge(window)
        // ADJUST_RESIZE shrinks the window while the keyboard is open, and STATE_ALWAYS_HIDDEN
        // keeps the keyboard closed when the screen opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        ViewCompat.setOnApplyWindowInsetsListener(binding.appBar, MultiCallback(23))

        keyboardScrollHelper = KeyboardScrollHelper(binding.contentLayout, binding.scrollView).also { helper ->
            ViewCompat.setOnApplyWindowInsetsListener(binding.scrollView, ActivityResultHandler(helper, 18))
            listOf(binding.nicknameEdit, binding.signatureEdit).forEach {
                it.setOnFocusChangeListener(FocusChangeDispatcher(helper, 2))
            }
        }

        // One Retrofit instance backs both service interfaces created below.
        val network = ApiClient.retrofit(this)
        profileApi = network.create(ProfileApi::class.java)
        uploadApi = network.create(UploadApi::class.java)
        profileRepository = ProfileRepository(this)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.hide()

        binding.backButton.setOnClickListener(EditProfileClickHandler(this, 2))

        binding.titleText.setText(R.string.save)
        binding.saveButton.setOnClickListener(EditProfileClickHandler(this, 3))

        // 加载动画
        (binding.loadingOverlay.overlay as LoadingOverlayView).background = null
        (binding.loadingOverlay.progressBar as ProgressBar).visibility = View.GONE
        // White spinner shown inside the save button while setSaving(true) is in effect.
        binding.saveLoadingView.setSolidColor(Color.WHITE)

        // hasChanges is still false here, so the save button starts disabled.
        updateSaveButton()

        // 监听输入
        binding.nicknameCounter.text = getString(R.string.char_count_format, 0, 20)
        binding.nicknameEdit.addTextChangedListener(CharLimitTextWatcher(this, countGraphemes = true, maxLength = 20, editText = binding.nicknameEdit, counterView = binding.nicknameCounter))
        binding.signatureCounter.text = getString(R.string.char_count_format, 0, 150)
        binding.signatureEdit.addTextChangedListener(CharLimitTextWatcher(this, countGraphemes = false, maxLength = 150, editText = binding.signatureEdit, counterView = binding.signatureCounter))

        binding.birthdayRow.setOnClickListener(BirthdayPickerClickListener(this, binding, 1))

        binding.areaRow.setOnClickListener(BirthdayPickerClickListener(this, binding, 0))

        binding.regionRow.setOnClickListener(EditProfileClickHandler(this, 1))

        // A single listener instance serves both the avatar container and its edit icon.
        val avatarClick = EditProfileClickHandler(this, 4)
        binding.avatarContainer.setOnClickListener(avatarClick)
        binding.avatarEditIcon.setOnClickListener(avatarClick)

        // Each album slot shares one listener between its image and its delete button; the third
        // argument runs 0, 1, 2 in step with albumImage1 to albumImage3.
        val slot0Click = MediaGridClickListener(this, binding.albumDelete1, 0, 0)
        binding.albumImage1.setOnClickListener(slot0Click)
        binding.albumDelete1.setOnClickListener(slot0Click)
        val slot1Click = MediaGridClickListener(this, binding.albumDelete2, 1, 0)
        binding.albumImage2.setOnClickListener(slot1Click)
        binding.albumDelete2.setOnClickListener(slot1Click)
        val slot2Click = MediaGridClickListener(this, binding.albumDelete3, 2, 0)
        binding.albumImage3.setOnClickListener(slot2Click)
        binding.albumDelete3.setOnClickListener(slot2Click)

        binding.securityRow.setOnClickListener(EditProfileClickHandler(this, 0))

        // 接收头像来源 BottomSheet 的返回值
        supportFragmentManager.setFragmentResultListener("edit_profile_photo_sheet", this, EditProfileResultHandler(this, 0))

        // Both coroutines run on lifecycleScope, so they are cancelled when the activity is
        // destroyed; they are launched together and neither waits for the other.
        lifecycleScope.launch { saveProfileAction(this@EditProfileActivity) }
        lifecycleScope.launch { refreshRegionLabel(this@EditProfileActivity) }
    }

    /**
     * The keys written here must match the ones onCreate reads back, including the defaults used
     * when a key is absent.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("picking_avatar", pickingAvatar)
        outState.putInt("album_slot", albumSlot)
        cameraUri?.let { outState.putString("camera_uri", it.toString()) }
    }

    fun isStatusBarTinted(): Boolean = true

    override fun isSwipeEnabled(): Boolean = false

    /**
     * The avatar is loaded only when headImage is non-empty; otherwise the view keeps whatever
     * drawable it already had, and loaded is set only after every section has been filled.
     */
    fun bindProfile(c: ProfileModel) {
        if (c.headImage.isNotEmpty()) {
            Glide.with(this).load(c.headImage).dontTransform().placeholder(R.drawable.img_male_placeholder).error(R.drawable.img_male_placeholder).into(binding.avatarImage)
        }
        // showId wins when non-empty, e.g. showId "" with userId "1001" shows 1001.
        val userIdDisplay = c.showId.ifEmpty { c.userId }
        binding.userIdBadge.setId(userIdDisplay, c.idStyle)

        // Only the two setText calls sit inside the isPopulating window; everything after them is
        // not guarded.
        isPopulating = true
        binding.nicknameEdit.setText(c.nickName)
        nickName = c.nickName.trim()
        binding.signatureEdit.setText(c.signature)
        signature = c.signature.trim()
        isPopulating = false

        // 出生日
        val tsRaw = c.birthday?.trim()
        // Accepts only a non-empty, numeric, non-zero epoch-seconds string: "86400" gives
        // 1970-01-02 in UTC, while "", "abc" or "0" leave the row untouched; runCatching absorbs
        // values outside Instant's range.
        val birthDate = tsRaw
            ?.takeIf { it.isNotEmpty() }
            ?.toLongOrNull()
            ?.takeIf { it != 0L }
            ?.let { ts ->
                runCatching { Instant.ofEpochSecond(ts).atOffset(ZoneOffset.UTC).toLocalDate() }.getOrNull()
            }
        if (birthDate != null) {
            binding.birthdayText.text = formatBirthday(birthDate.year, birthDate.monthValue, birthDate.dayOfMonth)
            binding.birthdayText.tag = tsRaw  // 存时间戳供保存用
        }

        // Cleared first so rebinding replaces the set instead of merging old and new interests.
        interests.clear()
        c.interests.takeIf { !it.isNullOrBlank() }?.split(",")
            ?.map { it.trim() }
            ?.filter { it.isNotEmpty() }
            ?.forEach(interests::add)
        interestsText = interests.joinToString(", ").trim()
        renderInterests()

        regionId = c.countryId.takeIf { it > 0 }
        country = null
        // Both branches show the select-country placeholder; a positive id additionally launches
        // loadCountry.
        if ((regionId ?: 0) > 0) {
            binding.regionText.text = getString(R.string.select_country)
            binding.regionText.setTextColor(getColor(R.color.bg_white10_color))
            lifecycleScope.launch { loadCountry() }
        } else {
            binding.regionText.text = getString(R.string.select_country)
            binding.regionText.setTextColor(getColor(R.color.bg_white10_color))
        }

        // Filled only when empty, so text already present is kept when bindProfile runs again; a
        // regionGroupId with no match falls back to R.string.area_zt.
        if (binding.areaText.text.isNullOrEmpty()) {
            binding.areaText.text = RegionUtils.findById(c.regionGroupId)?.localizedName(this) ?: getString(R.string.area_zt)
        }

        // 加载已有多图到 slot
        val existingImgs = listOf(c.albumImage0, c.albumImage1, c.albumImage2)
        val imageViews = listOf(binding.albumImage1, binding.albumImage2, binding.albumImage3)
        val deleteButtons = listOf(binding.albumDelete1, binding.albumDelete2, binding.albumDelete3)
        // existingImgs, imageViews and deleteButtons are parallel lists: server albumImage0 maps
        // to the albumImage1 view and albumDelete1 button, and so on.
        existingImgs.forEachIndexed { idx, url ->
            if (url.isNotEmpty()) {
                slotHasImage[idx] = false
                Glide.with(this).load(url).dontTransform().into(imageViews[idx])
                deleteButtons[idx].visibility = View.GONE
            } else {
                imageViews[idx].setImageDrawable(null)
                deleteButtons[idx].visibility = View.VISIBLE
                slotHasImage[idx] = false
            }
        }
        // Set last, so it is true only once every field above has been filled.
        loaded = true
    }

    /**
     * Shows or hides the full-screen overlay together with the avatar spinner; on hide the
     * animation is stopped before the view is gone.
     */
    fun setLoadingOverlay(visible: Boolean) {
        val overlay = binding.loadingOverlay.overlay as LoadingOverlayView
        if (visible) {
            LoadingOverlayHelper.showLoading(overlay)
            binding.avatarLoadingView.visibility = View.VISIBLE
            binding.avatarLoadingView.startAnimation()
        } else {
            LoadingOverlayHelper.hideLoading(overlay)
            binding.avatarLoadingView.stop()
            binding.avatarLoadingView.visibility = View.GONE
        }
    }

    /**
     * Mirrors setLoadingOverlay for the save button: the label turns transparent so the spinner
     * shows in its place, and hiding restores the button_text_color state list.
     */
    fun setSaving(saving: Boolean) {
        isSaving = saving
        if (saving) {
            LoadingOverlayHelper.showLoading(binding.loadingOverlay.overlay as LoadingOverlayView)
            binding.saveButton.setTextColor(Color.TRANSPARENT)
            binding.saveLoadingView.visibility = View.VISIBLE
            binding.saveLoadingView.startAnimation()
        } else {
            LoadingOverlayHelper.hideLoading(binding.loadingOverlay.overlay as LoadingOverlayView)
            binding.saveLoadingView.stop()
            binding.saveLoadingView.visibility = View.GONE
            binding.saveButton.setTextColor(androidx.core.content.ContextCompat.getColorStateList(this, R.color.button_text_color))
        }
    }

    /**
     * Clamps rather than rejects: (2001, 13, 0) gives "2001-12-01", year -5 becomes "0000", and
     * padStart never shortens, so 12345 stays five digits.
     */
    fun formatBirthday(year: Int, month: Int, day: Int): String {
        val safeYear = if (year < 0) 0 else year
        return "${safeYear.toString().padStart(4, '0')}-" +
                "${month.coerceIn(1, 12).toString().padStart(2, '0')}-" +
                day.coerceIn(1, 31).toString().padStart(2, '0')
    }

    /**
     * Passes the source URI as a string, a 512 px output size and a 120 * 1024 = 122,880 byte cap;
     * the crop result comes back through cropResultLauncher.
     */
    fun launchCrop(imageUri: Uri) {
        val cropSize = 512
        val intent = Intent(this, AvatarCropActivity::class.java).apply {
            putExtra("extra_image_uri", imageUri.toString())
            putExtra("extra_output_size", cropSize)
            putExtra("extra_max_bytes", 120 * 1024)
        }
        cropResultLauncher.launch(intent)
    }

    /**
     * Runs once per change streak: further calls are no-ops while hasChanges is already true.
     */
    fun enableSave() {
        if (!hasChanges) {
            hasChanges = true
            updateSaveButton()
        }
    }

    /**
     * After the avatar or an album slot changed (picked, cropped or removed): a new avatar is
     * marked for upload and the edit counts as a change to save.
     */
    fun refreshPhotoUi() {
        if (avatarBytes != null) avatarChanged = true
        enableSave()
    }

    /**
     * The button stays disabled until enableSave has set hasChanges.
     */
    fun updateSaveButton() {
        binding.saveButton.isEnabled = hasChanges
    }

    /**
     * Rebuilds the flexbox from scratch on each call; an empty set shows a single hint TextView
     * and returns early.
     */
    fun renderInterests() {
        binding.interestsFlexbox.removeAllViews()
        val items = interests.toList()
        if (items.isEmpty()) {
            val hint = TextView(this).apply {
                text = getString(R.string.edit_profile_no_hot_text)
                textSize = 13f
                setTextColor(getColor(R.color.bg_white10_color))
                setPadding((4 * resources.displayMetrics.density).toInt(), 0,
                          (4 * resources.displayMetrics.density).toInt(),
                          (2 * resources.displayMetrics.density).toInt())
            }
            binding.interestsFlexbox.addView(hint)
            return
        }
        val textColor = getColor(R.color.small_text_color)
        // Converts dp to pixels by density, e.g. 12 dp at density 3.0 is 36 px.
        val hPad = (12 * resources.displayMetrics.density).toInt()
        val vPad = (6 * resources.displayMetrics.density).toInt()
        val margin = (4 * resources.displayMetrics.density).toInt()
        items.forEach { key ->
            val chip = TextView(this).apply {
                text = InterestLabels.resolveLabelText(this@EditProfileActivity, key)
                textSize = 13f
                setTextColor(textColor)
                setPadding(hPad, vPad, hPad, vPad)
                background = getDrawable(R.drawable.bg_tag)
            }
            // FlexboxLayout.LayoutParams is held as MarginLayoutParams so setMargins applies the
            // same margin on all four sides of each chip.
            val lp: ViewGroup.MarginLayoutParams = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { setMargins(margin, margin, margin, margin) }
            binding.interestsFlexbox.addView(chip, lp)
        }
    }

    /** 上传图片并返回 key，失败返回 null */
    suspend fun uploadAvatar(mtype: Int, bytes: ByteArray, filename: String, contentType: String): String? {
        // Two steps: presignUpload returns an upload_url, optional headers (null becomes an empty
        // map) and a key, then UploadClient.upload sends the bytes there; the key comes back only
        // when that upload reports success, and any exception from either step also yields null.
        return try {
            val presigned = uploadApi.presignUpload(mtype, filename, "image")
            val ok = UploadClient.upload(
                presigned.upload_url,
                bytes,
                presigned.headers ?: emptyMap(),
                contentType
            )
            if (ok) presigned.key else null
        } catch (_: Exception) {
            null
        }
    }

}
