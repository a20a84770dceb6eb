/*
 * Shows the phone-and-password sign-in screen, built the same way as the phone screen: onCreate
 * inflates the layout into an ActivityBinding, then sets up insets, country and prefill data, and
 * click listeners, in that order. Unlike the phone screen, it takes the country from intent extras
 * when both the ISO code and the dial code are present, and otherwise falls back to the detected
 * default. A raw phone number passed as an extra prefills the input. The resolved country is
 * stored in the public country field, and SDK setup runs on a lifecycle-bound background
 * coroutine.
 */
package com.solvifen.app.feature.auth

import androidx.viewbinding.ViewBindings
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.core.refresh.BaseActivity
import androidx.core.view.ViewCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import databinding.ActivityBinding
import login.CountryResolver
import login.CountryInfo
import login.initSdk
import login.PhoneNavClickListener
import login.PhoneFieldClickListener
import login.PhonePasswordLoginClickListener
import login.PhoneScreenInsetsListener

class PhonePasswordLoginActivity : BaseActivity() {

    /**
     * Must be assigned before _applyInsets, _initData or _initListeners read it; onCreate keeps
     * that order.
     */
    lateinit var binding: ActivityBinding

    /**
     * Public field with no accessor; it is null until _initData resolves a country.
     */
    @JvmField
    var country: CountryInfo? = null

    companion object {
        /**
         * Used by the first navigation listener only; the insets listener and the field listener
         * on this screen get the literal mode 1.
         */
        const val DEFAULT_MODE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = _inflateBinding()
        setContentView(binding.rootView as ConstraintLayout)

        _applyInsets()
        _initData()
        _initListeners()
    }

    // Looks up every view of the layout, failing on the first required one that is missing
    private fun _inflateBinding(): ActivityBinding {
        // Inflates this screen's own layout without a parent; the root is attached by
        // setContentView in onCreate.
        val view = layoutInflater.inflate(2131558496, null, false)

        // Throws a NullPointerException with the resource name of the first required id that is
        // not found, so layout mismatches fail at creation.
        fun requireView(id: Int): View = ViewBindings.findChildViewById(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val linkText = requireView(2131362155) as TextView
        val passwordInput = requireView(2131362771) as EditText
        val phoneInput = requireView(2131362772) as EditText
        val iconPrimary = requireView(2131363161) as ImageView
        val iconSecondary = requireView(2131363225) as ImageView
        requireView(2131363241) as ImageView
        val optionLayout = requireView(2131363513) as LinearLayout
        requireView(2131363548) as LinearLayout
        val countryLayout = requireView(2131363563) as LinearLayout
        requireView(2131363565) as LinearLayout
        // Only checked for presence and type; the lookup result is not kept.
        requireView(2131363850) as LinearLayout
        requireView(2131363912) as LinearLayout
        val labelTwo = requireView(2131364981) as TextView
        val labelThree = requireView(2131365084) as TextView
        requireView(2131365467) as TextView
        requireView(2131365488) as TextView
        val cardOne = requireView(2131365661) as FrameLayout
        val cardTwo = requireView(2131365662) as FrameLayout

        return ActivityBinding(
            view as ConstraintLayout,
            linkText,
            passwordInput,
            phoneInput,
            iconPrimary,
            iconSecondary,
            optionLayout,
            countryLayout,
            labelTwo,
            labelThree,
            cardOne,
            cardTwo,
        )
    }

    private fun _applyInsets() {
        val statusMargin = ((binding.iconPrimary as ImageView).layoutParams as? ViewGroup.MarginLayoutParams)
        val backButtonMargin = ((binding.contentLayout as ImageView).layoutParams as? ViewGroup.MarginLayoutParams)
        
        val initialStatusBarMargin = statusMargin?.topMargin ?: 0
        val initialBackButtonMargin = backButtonMargin?.topMargin ?: 0
        // The content padding is read once, so the starting value is captured before any insets
        // are applied.
        val initialContentPadding = (binding.optionLayout as LinearLayout).paddingTop
        // 4 dp in pixels, truncated by toInt; at density 3.0 this is exactly 12.
        val density = 4 * resources.displayMetrics.density

        // Same listener type as the phone screen, but its last argument is 1 instead of
        // DEFAULT_MODE.
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootView as ConstraintLayout, PhoneScreenInsetsListener(
            density.toInt(), 
            statusMargin, 
            backButtonMargin, 
            this, 
            initialContentPadding, 
            initialStatusBarMargin, 
            initialBackButtonMargin, 
            1
        ))
    }

    private fun _initData() {
        val inputSecondary = intent.getStringExtra("extra_country_iso")
        val text = intent.getStringExtra("extra_prefill_phone_raw")

        // Missing extras become empty strings, so the checks below treat absent and blank values
        // alike.
        val rawPhone = text ?: ""
        val countryIso = inputSecondary ?: ""

        val dialCode = intent.getStringExtra("extra_country_dial") ?: ""
        val countryName = intent.getStringExtra("extra_country_name") ?: ""
        val countryFlag = intent.getStringExtra("extra_country_flag") ?: ""

        // Both the ISO code and the dial code must be non-blank to use the extras; for example,
        // ISO "DE" with a blank dial code falls back to detection.
        val countryInfo = if (countryIso.isBlank() || dialCode.isBlank()) {
            CountryResolver.detectDefaultCountry(this)
        } else {
            // A blank name falls back to the ISO code and a blank flag to the globe emoji, so a
            // country built from extras never has an empty name or flag.
            CountryInfo(
                countryIso,
                dialCode,
                if (countryName.isBlank()) countryIso else countryName,
                if (countryFlag.isBlank()) "🌐" else countryFlag
            )
        }
        // Set before the listeners are attached in onCreate, so it is already non-null when
        // _initListeners runs.
        country = countryInfo

        (binding.labelTwo as TextView).text = countryInfo.dialCode
        (binding.labelThree as TextView).text = countryInfo.flagEmoji

        // Launched on Dispatchers.Default and not awaited; prefilling below runs without waiting
        // for it.
        lifecycleScope.launch(Dispatchers.Default) { initSdk() }

        // A blank prefill is skipped. Otherwise setSelection at the text length puts the cursor
        // after the last character; for example, "12345" gives position 5.
        if (!rawPhone.isBlank()) {
            (binding.fieldOrIcon as EditText).setText(rawPhone)
            (binding.fieldOrIcon as EditText).setSelection(rawPhone.length)
        }
    }

    /**
     * The two PhonePasswordLoginClickListener instances receive the activity and the binding in
     * opposite positional orders, so each call resolves to a different constructor.
     */
    private fun _initListeners() {
        (binding.iconPrimary as ImageView).setOnClickListener(PhoneNavClickListener(this, DEFAULT_MODE))
        (binding.contentLayout as ImageView).setOnClickListener(PhoneFieldClickListener(1))
        // The back icon and both cards (the other sign-in options) leave for the sign-in screen
        // below, as on the phone screen.
        (binding.cardOne as FrameLayout).setOnClickListener(PhoneNavClickListener(this, 1))
        (binding.cardTwo as FrameLayout).setOnClickListener(PhoneNavClickListener(this, 2))
        (binding.labelOne as LinearLayout).setOnClickListener(PhonePasswordLoginClickListener(this, binding))
        (binding.linkText as TextView).setOnClickListener(PhonePasswordLoginClickListener(binding, this))
    }
}
