/*
 * Shows a confirm page for joining a family. The family's name is fetched in the background to
 * fill in the message, and the confirm button runs join. join shows the loading overlay around the
 * join request, then either finishes with RESULT_OK or re-enables the button and shows the error
 * as a toast.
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
 * Asks before sending a join request to the family given by the "family_id" extra. Answers
 * RESULT_OK once the server took the request (joined, or pending the leader's answer).
 */
class FamilyJoinActivity : BaseActivity() {
    private val familyApi by lazy { FamilyApi(this) }
    private var familyId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_confirm)
        familyId = intent.getIntExtra("family_id", 0)
        // A missing or non-positive "family_id" extra closes the page before any view is wired.
        if (familyId <= 0) {
            finish()
            return
        }
        findViewById<TextView>(R.id.titleText).setText(R.string.family_join_title)
        val message = findViewById<TextView>(R.id.messageText)
        // The message shows an empty name until the detail fetch succeeds; a failed fetch leaves
        // it that way.
        message.text = getString(R.string.family_join_message, "")
        lifecycleScope.launch {
            val name = runCatching { familyApi.api.getFamilyDetail(familyId).name }.getOrNull() ?: return@launch
            message.text = getString(R.string.family_join_message, NicknameFormatter.decodeText(name))
        }
        findViewById<Button>(R.id.cancelButton).setOnClickListener { finish() }
        val confirm = findViewById<Button>(R.id.confirmButton)
        confirm.setOnClickListener {
            // Disabled at once so repeated taps send one request; join enables it again only on
            // failure.
            confirm.isEnabled = false
            lifecycleScope.launch { join(confirm) }
        }
    }

    private suspend fun join(confirm: Button) {
        val overlay = findViewById<android.view.View>(R.id.loadingView)
        LoadingOverlayHelper.showLoading(overlay)
        val result = runCatching { familyApi.api.joinFamily(familyId) }
        LoadingOverlayHelper.hideLoading(overlay)
        val response = result.getOrNull()
        if (response != null && response.ok) {
            // The status is trimmed and compared without case, so " PENDING" also shows the
            // request-sent toast; any other status finishes silently.
            if (response.status.trim().equals("pending", ignoreCase = true)) {
                Toast.makeText(this, R.string.family_join_request_sent, Toast.LENGTH_SHORT).show()
            }
            setResult(RESULT_OK)
            finish()
            return
        }
        confirm.isEnabled = true
        // The server's error_key comes first; with no response the exception's message is used,
        // and a refused response with no key gives null.
        val errorKey = response?.error_key ?: result.exceptionOrNull()?.message
        Toast.makeText(this, AppUtils.getFamilyErrorMessage(this, errorKey), Toast.LENGTH_SHORT).show()
    }
}
