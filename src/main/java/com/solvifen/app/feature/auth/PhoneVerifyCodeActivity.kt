/*
 * Runs the code step of phone sign-in. It reads the number and dial code from the intent and sends
 * a code as soon as it opens. It signs in through phoneCodeLogin when exactly six characters are
 * typed, or when the keyboard's done key is pressed with enough of them. The action button is
 * disabled before each send and by updateCountdown. A signingIn flag keeps two sign-ins from
 * running at once, and the countdown is cancelled when the activity is destroyed.
 */
package com.solvifen.app.feature.auth

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import app.core.refresh.BaseActivity
import com.solvifen.app.R
import databinding.ActivityPhoneVerifyCodeBinding
import kotlinx.coroutines.launch
import login.CodeChannelView
import login.PhoneScreenInsetsListener
import login.VerifyCodeCountDownTimer
import login.phoneCodeLogin
import login.sendCode

/**
 * The code sign-in: sends a code to the number the phone screen passed (extra_phone, without the
 * dial code extra_tel_code) and signs in once the code is entered; resend waits for the backend's
 * cooldown.
 */
class PhoneVerifyCodeActivity : BaseActivity() {

    lateinit var binding: ActivityPhoneVerifyCodeBinding
    lateinit var phone: String
    lateinit var telCode: String
    private var countdown: VerifyCodeCountDownTimer? = null
    /**
     * True from the moment a sign-in starts until its coroutine ends, whether it succeeds or
     * throws.
     */
    private var signingIn = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras become empty strings rather than null.
        phone = intent.getStringExtra("extra_phone").orEmpty()
        telCode = intent.getStringExtra("extra_tel_code").orEmpty()

        // Inflated without a parent, and the views are found and cast by hand, so a layout whose
        // view types differ throws ClassCastException here.
        val view = layoutInflater.inflate(R.layout.activity_phone_verify_code, null, false)
        binding = ActivityPhoneVerifyCodeBinding(
            view as ConstraintLayout,
            view.findViewById(R.id.ivVerifyBack) as ImageView,
            view.findViewById(R.id.ivVerifyHelp) as ImageView,
            view.findViewById(R.id.llVerifyContent) as LinearLayout,
            view.findViewById(R.id.tvVerifyChannel) as CodeChannelView,
            view.findViewById(R.id.etVerifyCode) as EditText,
            view.findViewById(R.id.tvVerifyAction) as TextView,
        )
        setContentView(binding.root)
        (view.findViewById(R.id.tvVerifyPhone) as TextView).text =
            getString(R.string.verify_code_phone, intent.getStringExtra("extra_flag").orEmpty(), telCode, phone)

        // Margins are read now, before any insets arrive, so the listener gets the base values; if
        // the params are not MarginLayoutParams they are null and 0 is passed in their place.
        val iconParams = binding.icon.layoutParams as? ViewGroup.MarginLayoutParams
        val helpParams = binding.footer.layoutParams as? ViewGroup.MarginLayoutParams
        // 4 dp converted to pixels (11 at density 2.75) is passed in along with the initial
        // padding and margins.
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.root,
            PhoneScreenInsetsListener(
                (4 * resources.displayMetrics.density).toInt(), iconParams, helpParams, this,
                binding.overlay.paddingTop, iconParams?.topMargin ?: 0, helpParams?.topMargin ?: 0, 2,
            ),
        )

        binding.icon.setOnClickListener { finish() }
        // The button is disabled before sending so repeated taps don't send twice; this send
        // passes true, where the first send passes false.
        binding.action.setOnClickListener {
            binding.action.isEnabled = false
            lifecycleScope.launch { sendCode(true) }
        }
        binding.codeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Only a length of exactly six starts a submit, so a paste that overshoots does
                // not.
                if (s != null && s.length == CODE_LENGTH) submit()
            }
        })
        // Done submits at any length, because submit itself rejects codes that are too short.
        binding.codeInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submit()
                true
            } else false
        }

        // The first send starts as soon as the screen opens, with the button already disabled.
        binding.action.isEnabled = false
        lifecycleScope.launch { sendCode(false) }
    }

    private fun submit() {
        // The text is trimmed first, so surrounding spaces don't count towards the six.
        val code = binding.codeInput.text?.toString()?.trim().orEmpty()
        if (code.length < CODE_LENGTH) {
            Toast.makeText(this, getString(R.string.error_code_too_short), Toast.LENGTH_SHORT).show()
            return
        }
        // Blocks a second sign-in while one runs, for example when both the watcher and the done
        // key call submit.
        if (signingIn) return
        signingIn = true
        lifecycleScope.launch {
            try {
                phoneCodeLogin(code)
            } finally {
                signingIn = false
            }
        }
    }

    /** Starts the resend countdown at [seconds]; the button comes back when it ends. */
    fun updateCountdown(seconds: Int) {
        // Any running timer is cancelled first, so two countdowns never run together.
        countdown?.cancel()
        binding.action.isEnabled = false
        // Negative seconds clamp to 0, and 60 seconds becomes 60000 ms.
        countdown = VerifyCodeCountDownTimer(seconds.coerceAtLeast(0) * 1000L, this).also { it.start() }
    }

    override fun onDestroy() {
        // Stops the timer, which holds this activity, before the activity is destroyed.
        countdown?.cancel()
        super.onDestroy()
    }

    companion object {
        /**
         * The code length that triggers a submit from the watcher and the minimum that submit
         * accepts.
         */
        const val CODE_LENGTH = 6
    }
}
