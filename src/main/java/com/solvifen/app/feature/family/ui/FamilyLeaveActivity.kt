/*
 * Confirms leaving one family. onCreate shows the message with a blank name and fills the name in
 * once the family detail arrives. Confirm disables itself and runs leave on lifecycleScope, which
 * calls leaveFamily behind the loading overlay. Success closes the screen, while a refusal or
 * exception re-enables the button and toasts the mapped error.
 */
package com.solvifen.app.feature.family.ui

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.core.refresh.BaseActivity
import app.family.FamilyApi
import app.text.NicknameFormatter
import app.ui.loading.LoadingOverlayHelper
import app.util3.AppUtils
import com.solvifen.app.R
import kotlinx.coroutines.launch

/**
 * Asks before leaving the family given by the "family_id" extra. Answers RESULT_OK once the user
 * has left; the membership cache is refreshed first, so the family hub opens on the new state.
 */
class FamilyLeaveActivity : BaseActivity() {
    private val familyApi by lazy { FamilyApi(this) }
    private var familyId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_confirm)
        familyId = intent.getIntExtra("family_id", 0)
        if (familyId <= 0) {
            finish()
            return
        }
        findViewById<TextView>(R.id.titleText).setText(R.string.family_leave_title)
        val message = findViewById<TextView>(R.id.messageText)
        // The name starts blank so the screen never waits on the network, and a failed detail
        // request leaves it blank.
        message.text = getString(R.string.family_leave_message, "")
        lifecycleScope.launch {
            val name = runCatching { familyApi.api.getFamilyDetail(familyId).name }.getOrNull() ?: return@launch
            message.text = getString(R.string.family_leave_message, NicknameFormatter.decodeText(name))
        }
        findViewById<Button>(R.id.cancelButton).setOnClickListener { finish() }
        val confirm = findViewById<Button>(R.id.confirmButton)
        confirm.setOnClickListener {
            // Blocks a second tap from sending another leave request while this one runs; leave
            // re-enables the button only on failure.
            confirm.isEnabled = false
            lifecycleScope.launch { leave(confirm) }
        }
    }

    private suspend fun leave(confirm: Button) {
        val overlay = findViewById<android.view.View>(R.id.loadingView)
        LoadingOverlayHelper.showLoading(overlay)
        // A thrown call becomes (false, its message), so failures take the same toast path as
        // refusals.
        val (ok, errorKey) = runCatching { familyApi.leaveFamily(familyId) }.getOrElse { Pair(false, it.message) }
        if (ok == true) {
            // The refresh's outcome is discarded: the leave already succeeded, so the screen still
            // answers RESULT_OK.
            runCatching { familyApi.fetchMyFamilyState() }
            LoadingOverlayHelper.hideLoading(overlay)
            setResult(RESULT_OK)
            finish()
            return
        }
        LoadingOverlayHelper.hideLoading(overlay)
        confirm.isEnabled = true
        Toast.makeText(this, AppUtils.getFamilyErrorMessage(this, errorKey), Toast.LENGTH_SHORT).show()
    }
}
