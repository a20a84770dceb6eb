package com.solvifen.app.feature.auth.complete

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import app.country.CountryPickerListener
import app.network.ProfileApi
import app.bootstrap.VoiceChatUtils
import app.core.refresh.BaseActivity
import app.input.validation.FamilyField
import app.input.validation.TextValidator
import app.network.ApiClient
import app.onboarding.AnalyticsCategory
import app.onboarding.AvatarPlaceholder
import app.onboarding.AvatarResultHandler
import app.onboarding.CompleteProfileViewState
import app.onboarding.CustomAvatarSource
import app.onboarding.DobChangeListener
import app.onboarding.FieldHintClickListener
import app.onboarding.GenderTapListener
import app.onboarding.LocalAvatarPreset
import app.onboarding.NextStepClickListener
import app.onboarding.OnboardingLog
import app.onboarding.ProfileLambda
import app.onboarding.ProfileTextWatcher
import app.onboarding.RemoteAvatarPresetListener
import app.onboarding.RemotePreset
import app.onboarding.Step1Views
import app.onboarding.StepDirection
import app.onboarding.TransitionEndListener
import app.onboarding.loadAvatarPresets
import app.onboarding.loadCountries
import app.region.AppRegion
import app.region.RegionPickerDialog
import app.region.RegionUtils
import app.session2.UserSession2
import app.vip.center.ActionClickListener
import app.vip.center.SwitchFunction
import app.voice.room.DispatchingTextWatcher
import app.voice.room.LantaRenEntry
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.solvifen.app.R
import com.solvifen.app.databinding.ActivityCompleteProfileBinding
import dispatch.EnsureLoadedAction
import java.time.LocalDate
import java.time.YearMonth
import kotlinx.coroutines.launch

/**
 * The profile completion screen (onboarding) that sign-up and MainActivity open; it is not drawn
 * edge to edge (BaseActivity.isEdgeToEdge). Three steps, one drawn at a time into the step
 * container: 1 avatar and nickname, 2 sex and birthday, 3 region, country and invite code. The
 * draft holds what the user chose; app/onboarding holds the steps' listeners, loaders and submits.
 * With "extra_basics_only" (an account whose age is not eligible yet) only step 2 is shown and
 * passing it sends sex and birthday.
 */
class CompleteProfileActivity : BaseActivity() {
    /** Only name, sex and birthday are asked (an account whose age is not eligible yet). */
    @JvmField
    var basicsOnly = false

    @JvmField
    var forceServerDefaultAvatar = false

    @JvmField
    var prefillName: String? = null

    /** The profile service that the onboarding steps call (presets, countries, profile update). */
    internal val profileApi: ProfileApi
        get() = ApiClient.profileApi()

    /** The submit confirmation shown now, if any; cleared when it is dismissed. */
    @JvmField
    var progressDialog: Dialog? = null

    lateinit var binding: ActivityCompleteProfileBinding

    /** What the user has chosen so far; every listener replaces it with a copy. */
    @JvmField
    var draft = CompleteProfileViewState(
        avatarChoice = AvatarPlaceholder,
        nickname = "",
        dob = minOf(LocalDate.of(2000, 1, 1), LocalDate.now().minusYears(18)),
        sex = null,
        regionGroupId = 0,
        regionPicked = false,
        country = null,
        inviteCode = "",
    )

    /** The step shown, 1 to 3. */
    var currentStep = 1

    /** Set while one step slides in; taps on next are ignored meanwhile. */
    var isTransitioning = false

    var femalePresetUrls: List<String> = emptyList()
    var malePresetUrls: List<String> = emptyList()

    /** The country the server suggests for this user, if any. */
    var countryId: Int? = null

    /** The regions the server offers; empty until they are loaded. */
    var regions: List<AppRegion> = emptyList()

    /** Whether the country list arrived (and fills the picker's cache). */
    var isStepHandled = false

    /** Set while the countries and regions are being fetched. */
    var isPrefetching = false

    lateinit var galleryLauncher: ActivityResultLauncher<Array<String>>
    lateinit var cropAvatarLauncher: ActivityResultLauncher<Intent>

    private var step1Views: Step1Views? = null

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        basicsOnly = intent.getBooleanExtra("extra_basics_only", false)
        forceServerDefaultAvatar = intent.getBooleanExtra("extra_force_server_default_avatar", false)
        prefillName = intent.getStringExtra("extra_prefill_name")
        draft = draft.copy(
            nickname = prefillName.orEmpty(),
            sex = intent.getIntExtra("extra_sex", 0).takeIf { it == 1 || it == 2 },
            // The code an invite link left (VoiceChatUtils.savePendingInviteCode).
            inviteCode = applicationContext.getSharedPreferences("pending_invite", Context.MODE_PRIVATE).getString("code", null).orEmpty(),
        )

        galleryLauncher = registerForActivityResult(
            ActivityResultContracts.OpenDocument(),
            AvatarResultHandler(this, 1) as ActivityResultCallback<Uri?>,
        )
        cropAvatarLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            AvatarResultHandler(this, 2) as ActivityResultCallback<ActivityResult>,
        )

        binding = ActivityCompleteProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, AvatarResultHandler(this, 0))
        binding.back.setOnClickListener(NextStepClickListener(this, 0))
        binding.next.setOnClickListener(NextStepClickListener(this, 1))
        onBackPressedDispatcher.addCallback(this, onBackPressed = ProfileLambda(this, 1) as OnBackPressedCallback.() -> Unit)

        currentStep = if (basicsOnly) 2 else 1
        renderCurrentStep()
        if (!basicsOnly) {
            lifecycleScope.launch { loadAvatarPresets() }
            isPrefetching = true
            lifecycleScope.launch { loadCountries() }
        }
    }

    /** Back: the step before, or leaves the screen from the first one. */
    fun handleBack() {
        if (isTransitioning) return
        if (!basicsOnly && currentStep > 1) {
            goToStep(currentStep - 1, StepDirection.BACK)
        } else {
            finish()
        }
    }

    /** Shows [step], sliding it in from the side the user moves towards. */
    fun goToStep(step: Int, direction: StepDirection) {
        if (step == currentStep) return
        isTransitioning = true
        OnboardingLog.log(AnalyticsCategory.ANIMATION, "step.transition.start", mapOf("from" to currentStep, "to" to step))
        currentStep = step
        renderCurrentStep()
        val container = binding.stepContainer
        val width = container.width.toFloat()
        container.translationX = if (direction == StepDirection.FORWARD) width else -width
        container.alpha = 0f
        container.animate()
            .translationX(0f)
            .alpha(1f)
            .setDuration(250L)
            .setListener(TransitionEndListener(this, step))
            .start()
    }

    /** Draws the current step's views into the step container and binds them to the draft. */
    fun renderCurrentStep() {
        val container = binding.stepContainer
        container.removeAllViews()
        step1Views = null
        binding.back.visibility = if (!basicsOnly && currentStep > 1) View.VISIBLE else View.INVISIBLE
        val inflater = LayoutInflater.from(this)
        when (currentStep) {
            1 -> {
                val view = inflater.inflate(R.layout.complete_profile_step1, container, true)
                val hero = view.findViewById<ShapeableImageView>(R.id.complete_profile_hero)
                hero.setOnClickListener(NextStepClickListener(this, 3))
                view.findViewById<View>(R.id.complete_profile_hero_camera).setOnClickListener(NextStepClickListener(this, 2))
                val row = view.findViewById<LinearLayout>(R.id.complete_profile_presets)
                val size = (56 * resources.displayMetrics.density).toInt()
                val cells = ArrayList<ShapeableImageView>()
                (femalePresetUrls.map { it to 0 } + malePresetUrls.map { it to 1 }).forEachIndexed { index, (url, kind) ->
                    val cell = ShapeableImageView(this)
                    cell.layoutParams = LinearLayout.LayoutParams(size, size).apply { marginEnd = size / 6 }
                    cell.scaleType = android.widget.ImageView.ScaleType.CENTER_CROP
                    cell.tag = url
                    cell.setOnClickListener(RemoteAvatarPresetListener(index, this, url, kind))
                    Glide.with(this).load(url).placeholder(R.drawable.img_avatar_placeholder).into(cell)
                    row.addView(cell)
                    cells.add(cell)
                }
                step1Views = Step1Views(hero, cells)
                refreshPhotoSlots()
                val counter = view.findViewById<TextView>(R.id.complete_profile_nickname_counter)
                val nickname = view.findViewById<EditText>(R.id.complete_profile_nickname)
                nickname.setText(draft.nickname)
                updateNameCounter(counter, draft.nickname)
                nickname.addTextChangedListener(ProfileTextWatcher(0, counter, this))
                if (draft.nickname.isEmpty()) {
                    nickname.requestFocus()
                    nickname.post(EnsureLoadedAction(this, 13, nickname))
                }
            }
            2 -> {
                val view = inflater.inflate(R.layout.complete_profile_step2, container, true)
                val male = view.findViewById<View>(R.id.complete_profile_male)
                val female = view.findViewById<View>(R.id.complete_profile_female)
                val maleCheck = view.findViewById<View>(R.id.complete_profile_male_check)
                val femaleCheck = view.findViewById<View>(R.id.complete_profile_female_check)
                male.setOnClickListener(GenderTapListener(this, male, female, maleCheck, femaleCheck, 0))
                female.setOnClickListener(GenderTapListener(this, male, female, maleCheck, femaleCheck, 1))
                updateGenderSelection(this, male, female, maleCheck, femaleCheck)
                val year = view.findViewById<NumberPicker>(R.id.complete_profile_year)
                val month = view.findViewById<NumberPicker>(R.id.complete_profile_month)
                val day = view.findViewById<NumberPicker>(R.id.complete_profile_day)
                val today = LocalDate.now()
                updateBirthdatePickers(today, day, year, month, true)
                val listener = DobChangeListener(year, month, day, today, this)
                year.setOnValueChangedListener(listener)
                month.setOnValueChangedListener(listener)
                day.setOnValueChangedListener(listener)
            }
            else -> {
                val view = inflater.inflate(R.layout.complete_profile_step3, container, true)
                val regionLabel = view.findViewById<TextView>(R.id.id_7f0a0dea)
                val countryLabel = view.findViewById<TextView>(R.id.id_7f0a0cdb)
                regionLabel.setOnClickListener(ActionClickListener(this, regionLabel, countryLabel, 14))
                countryLabel.setOnClickListener(FieldHintClickListener(this, countryLabel, 0))
                bindRegionLabel(regionLabel)
                bindCountryLabel(countryLabel)
                val invite = view.findViewById<EditText>(R.id.complete_profile_invite)
                invite.setText(draft.inviteCode)
                invite.addTextChangedListener(DispatchingTextWatcher(this, 10))
            }
        }
        binding.next.setText(if (currentStep < 3 && !basicsOnly) R.string.complete_profile_next else R.string.complete_profile_submit_confirm_positive)
    }

    /** Shows the chosen avatar in the hero image and marks the preset cell it came from. */
    fun refreshPhotoSlots() {
        val views = step1Views ?: return
        val hero = views.ivHero
        when (val choice = draft.avatarChoice) {
            is RemotePreset -> Glide.with(this).load(choice.url).placeholder(R.drawable.img_avatar_placeholder).into(hero)
            is CustomAvatarSource -> hero.setImageBitmap(BitmapFactory.decodeByteArray(choice.jpegBytes, 0, choice.jpegBytes.size))
            is LocalAvatarPreset -> hero.setImageResource(choice.drawableRes)
            else -> hero.setImageResource(R.drawable.img_avatar_placeholder)
        }
        val chosenUrl = (draft.avatarChoice as? RemotePreset)?.url
        val stroke = 3 * resources.displayMetrics.density
        for (cell in views.cells) {
            cell.strokeWidth = if (cell.tag == chosenUrl) stroke else 0f
            cell.setStrokeColorResource(R.color.hg_female_pink)
        }
    }

    /** "graphemes/limit" under the nickname field. */
    fun updateNameCounter(counter: TextView, text: String) {
        counter.text = getString(
            R.string.complete_profile_nickname_counter,
            TextValidator.countGraphemes(text),
            TextValidator.maxLengthFor(FamilyField.NICKNAME),
        )
    }

    /**
     * Sets the pickers' ranges (ages 18 to 70, the days of the chosen month) and, when [jump] is
     * set, moves them to the draft's birthday.
     */
    fun updateBirthdatePickers(today: LocalDate, dayPicker: NumberPicker, yearPicker: NumberPicker, monthPicker: NumberPicker, jump: Boolean) {
        val dob = draft.dob
        yearPicker.minValue = LocalDate.now().year - 70
        yearPicker.maxValue = today.minusYears(18).year
        monthPicker.minValue = 1
        monthPicker.maxValue = 12
        dayPicker.minValue = 1
        dayPicker.maxValue = YearMonth.of(dob.year, dob.monthValue).lengthOfMonth()
        if (jump || yearPicker.value != dob.year || monthPicker.value != dob.monthValue || dayPicker.value != dob.dayOfMonth) {
            yearPicker.value = dob.year
            monthPicker.value = dob.monthValue
            dayPicker.value = dob.dayOfMonth
        }
    }

    /** The region the draft names, from the server's list or the built-in one. */
    fun selectedRegion(): AppRegion? {
        val id = draft.regionGroupId
        if (id <= 0) return null
        return regions.firstOrNull { it.id == id } ?: RegionUtils.getRegions().firstOrNull { it.id == id }
    }

    fun bindRegionLabel(label: TextView) {
        label.text = selectedRegion()?.localizedName(this).orEmpty()
    }

    fun bindCountryLabel(label: TextView) {
        label.text = draft.country?.let { "${it.getFlag(this)} ${it.getDisplayName(this)}" }.orEmpty()
    }

    /** Redraws step 3's region and country labels when that step is shown. */
    fun updateStep3Labels() {
        if (currentStep != 3) return
        val container = binding.stepContainer
        container.findViewById<TextView>(R.id.id_7f0a0dea)?.let { bindRegionLabel(it) }
        container.findViewById<TextView>(R.id.id_7f0a0cdb)?.let { bindCountryLabel(it) }
    }

    /** The region sheet; a pick goes to the draft and both labels (SwitchFunction kind 2). */
    fun openRegionPicker(regionLabel: TextView, countryLabel: TextView) {
        if (supportFragmentManager.findFragmentByTag("RegionPickerSheet") != null) return
        val pick = SwitchFunction(this, regionLabel, countryLabel, 2)
        val sheet = RegionPickerDialog()
        sheet.regions = regions.ifEmpty { RegionUtils.getRegions() }
        sheet.selectedId = draft.regionGroupId
        sheet.onSelected = { region ->
            pick(region)
            sheet.dismiss()
        }
        sheet.show(supportFragmentManager, "RegionPickerSheet")
    }

    /** The country sheet, showing only the chosen region's countries (ProfileLambda kind 0). */
    fun openCountryPicker(label: TextView) {
        VoiceChatUtils.showCountryPicker(
            this,
            "onboarding",
            UserSession2.getUserId(this),
            draft.country?.id,
            countryId,
            CountryPickerListener { country ->
                OnboardingLog.log(AnalyticsCategory.UI, "country.picker.selected", mapOf("id" to country.id, "iso2" to country.iso2))
                draft = draft.copy(country = country)
                bindCountryLabel(label)
            },
            ProfileLambda(this, 0),
        )
    }

    /** Uploads the avatar's JPEG bytes for [userId]; the stored key, or null when it failed. */
    suspend fun uploadPhoto(userId: Int, bytes: ByteArray): String? =
        LantaRenEntry.uploadPresignedImage(ApiClient.uploadApi(), userId, bytes)

    companion object {
        @JvmStatic
        fun createIntent(context: Context, prefillName: String?, forceServerDefaultAvatar: Boolean): Intent =
            OnboardingLog.createIntent(context, prefillName, forceServerDefaultAvatar)

        /** Marks the tile of the draft's sex (1 male, 2 female) and shows its check mark. */
        @JvmStatic
        fun updateGenderSelection(activity: CompleteProfileActivity, maleTile: View, femaleTile: View, maleCheck: View, femaleCheck: View) {
            val sex = activity.draft.sex
            maleTile.isSelected = sex == 1
            femaleTile.isSelected = sex == 2
            maleCheck.visibility = if (sex == 1) View.VISIBLE else View.GONE
            femaleCheck.visibility = if (sex == 2) View.VISIBLE else View.GONE
        }
    }
}
