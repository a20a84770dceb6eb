package com.solvifen.app.feature.auth.complete

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.network.ProfileApi
import app.core.refresh.BaseActivity
import app.network.ApiClient
import app.onboarding.OnboardingLog

/**
 * The profile completion screen (onboarding) that sign-up and MainActivity open; it is not drawn
 * edge to edge (BaseActivity.isEdgeToEdge). Its steps live in app/onboarding (ProfileUpdater,
 * NextStepClickListener, CountryListLoader …) and join it as they compile: see docs/base-activity.md.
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        basicsOnly = intent.getBooleanExtra("extra_basics_only", false)
        forceServerDefaultAvatar = intent.getBooleanExtra("extra_force_server_default_avatar", false)
        prefillName = intent.getStringExtra("extra_prefill_name")
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context, prefillName: String?, forceServerDefaultAvatar: Boolean): Intent =
            OnboardingLog.createIntent(context, prefillName, forceServerDefaultAvatar)
    }
}
