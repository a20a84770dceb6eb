/*
 * Shows the phone-number sign-in screen. onCreate inflates the layout into an ActivityBinding and
 * sets it as content, then sets up window insets, fills the country labels and attaches click
 * listeners, in that order. The binding must be assigned first because every later step reads
 * views from it. The detected country is stored in the public country field. Login setup runs on a
 * lifecycle-bound coroutine off the main thread, so it is cancelled when the activity is
 * destroyed.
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
import login.PhoneFieldClickListener
import login.PhoneLoginClickListener
import login.initPhoneLogin
import login.PhoneNavClickListener
import login.PhoneScreenInsetsListener

class PhoneLoginActivity : BaseActivity() {

    /**
     * Assigned at the start of onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityBinding

    @JvmField
    var country: CountryInfo? = null

    companion object {
        /**
         * Mode passed to the insets listener and several click listeners; other listeners get the
         * literal modes 1 or 2.
         */
        const val DEFAULT_MODE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = _inflateBinding()
        // The root is cast to ConstraintLayout, so a layout with a different root type would throw
        // ClassCastException here.
        setContentView(binding.rootView as ConstraintLayout)

        // Runs after setContentView so the bound views exist; it records their starting margins
        // and padding before the listener is registered.
        _applyInsets()
        _initData()
        _initListeners()
    }

    // Looks up every view of the layout, failing on the first required one that is missing
    private fun _inflateBinding(): ActivityBinding {
        // Inflated with no parent and attachToRoot false; setContentView attaches it afterwards.
        val view = layoutInflater.inflate(2131558495, null, false)

        // Returns the child with the given id, or throws a NullPointerException naming the
        // resource, so a missing view fails here at creation and not later at first use.
        fun requireView(id: Int): View = ViewBindings.findChildViewById(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val linkText = requireView(2131362155) as TextView
        val phoneInput = requireView(2131362772) as EditText
        val fieldOrIcon = requireView(2131363161) as ImageView
        val iconPrimary = requireView(2131363225) as ImageView
        // The result is discarded, but the view is still checked for presence, and a wrong type
        // throws ClassCastException.
        requireView(2131363241) as ImageView
        val contentLayout = requireView(2131363513) as LinearLayout
        requireView(2131363548) as LinearLayout
        val optionLayout = requireView(2131363563) as LinearLayout
        requireView(2131363565) as LinearLayout
        requireView(2131363912) as LinearLayout
        val labelOne = requireView(2131364981) as TextView
        val labelTwo = requireView(2131365084) as TextView
        val labelThree = requireView(2131365297) as TextView
        requireView(2131365467) as TextView
        requireView(2131365488) as TextView
        val cardOne = requireView(2131365661) as FrameLayout
        val cardTwo = requireView(2131365662) as FrameLayout

        return ActivityBinding(
            view as ConstraintLayout,
            linkText,
            phoneInput,
            fieldOrIcon,
            iconPrimary,
            contentLayout,
            optionLayout,
            labelOne,
            labelTwo,
            labelThree,
            cardOne,
            cardTwo,
        )
    }

    private fun _applyInsets() {
        // The as? cast yields null when the params are not MarginLayoutParams; the margin then
        // falls back to 0 below.
        val statusMargin = ((binding.fieldOrIcon as ImageView).layoutParams as? ViewGroup.MarginLayoutParams)
        val backButtonMargin = ((binding.iconPrimary as ImageView).layoutParams as? ViewGroup.MarginLayoutParams)
        
        val initialStatusBarMargin = statusMargin?.topMargin ?: 0
        val initialBackButtonMargin = backButtonMargin?.topMargin ?: 0
        val initialContentPadding = (binding.contentLayout as LinearLayout).paddingTop
        // Converts 4 dp to pixels; for example, density 2.625 gives 10.5, which toInt below
        // truncates to 10.
        val density = 4 * resources.displayMetrics.density

        ViewCompat.setOnApplyWindowInsetsListener(binding.rootView as ConstraintLayout, PhoneScreenInsetsListener(
            density.toInt(), 
            statusMargin, 
            backButtonMargin, 
            this, 
            initialContentPadding, 
            initialStatusBarMargin, 
            initialBackButtonMargin, 
            DEFAULT_MODE
        ))
    }

    private fun _initData() {
        // The detected country is always used on this screen, since it has no intent extras to
        // override it.
        val detectedCountry = CountryResolver.detectDefaultCountry(this)
        country = detectedCountry
        (binding.labelOne as TextView).text = detectedCountry.dialCode
        (binding.labelTwo as TextView).text = detectedCountry.flagEmoji

        // initPhoneLogin runs on Dispatchers.Default and onCreate does not wait for it, so the
        // listeners are attached while it may still be running.
        lifecycleScope.launch(Dispatchers.Default) { initPhoneLogin(this@PhoneLoginActivity) }
    }

    /**
     * Three views share PhoneNavClickListener with modes 0, 1 and 2. Three others share
     * PhoneLoginClickListener with the same three modes, and those listeners also get the binding.
     */
    private fun _initListeners() {
        (binding.fieldOrIcon as ImageView).setOnClickListener(PhoneNavClickListener(this, DEFAULT_MODE))
        (binding.iconPrimary as ImageView).setOnClickListener(PhoneFieldClickListener(DEFAULT_MODE))
        (binding.cardOne as FrameLayout).setOnClickListener(PhoneNavClickListener(this, 1))
        (binding.cardTwo as FrameLayout).setOnClickListener(PhoneNavClickListener(this, 2))
        (binding.optionLayout as LinearLayout).setOnClickListener(PhoneLoginClickListener(DEFAULT_MODE, this, binding))
        (binding.linkText as TextView).setOnClickListener(PhoneLoginClickListener(1, this, binding))
        (binding.labelThree as TextView).setOnClickListener(PhoneLoginClickListener(2, this, binding))
    }
}
