package com.solvifen.app.feature.family.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import app.core.refresh.BaseActivity
import app.family.FamilyApi
import app.family.FamilyDetailStateCache
import state.FamilyMembersCache
import app.util3.AppUtils
import app.ui.loading.LoadingOverlayHelper
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.solvifen.app.R
import com.solvifen.app.core.network.model.FamilyMyStateResponseDto
import kotlinx.coroutines.launch
import navigation.FamilyPageNavigator
import store.FamilyRequestsStore
import shared.FamilyRoomsStore

/**
 * The leader's manage-family page, opened from the edit-family-info screen with [EXTRA_FAMILY_ID]:
 * hands the family to another member (TransferOwnershipActivity) or disbands it. Each row shows only
 * when the viewer's family state allows it (cached state first, then the server's).
 */
class ManageFamilyActivity : BaseActivity() {
    private val familyApi by lazy { FamilyApi(this) }
    private var familyId = 0
    private lateinit var transferRow: View
    private lateinit var disbandRow: View
    private lateinit var loadingView: View

    // The transfer screen answers RESULT_OK once ownership has moved; this page then has nothing
    // left to manage.
    private val transferLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_family)
        familyId = intent.getIntExtra(EXTRA_FAMILY_ID, 0)
        if (familyId <= 0) {
            finish()
            return
        }
        loadingView = findViewById(R.id.loadingView)
        transferRow = findViewById(R.id.menu_transfer)
        disbandRow = findViewById(R.id.menu_disband)
        findViewById<View>(R.id.manage_family_back).setOnClickListener { finish() }
        transferRow.setOnClickListener {
            transferLauncher.launch(Intent(this, TransferOwnershipActivity::class.java).putExtra("family_id", familyId))
        }
        disbandRow.setOnClickListener { confirmDisband() }
        bindState(FamilyDetailActivity.buildMyStateFromCache(familyApi.loadUserId()))
        lifecycleScope.launch {
            val state = runCatching { familyApi.fetchMyFamilyState() }.getOrNull() ?: return@launch
            // Someone who no longer leads this family is sent to the family page of their new state.
            if (state.family_id != familyId || !state.membership_state.startsWith("active_")) {
                FamilyPageNavigator.openFamilyPage(this@ManageFamilyActivity, state)
                finish()
                return@launch
            }
            bindState(state)
        }
    }

    private fun bindState(state: FamilyMyStateResponseDto) {
        val ownFamily = state.family_id == familyId
        transferRow.visibility = if (ownFamily && state.can_transfer_ownership) View.VISIBLE else View.GONE
        disbandRow.visibility = if (ownFamily && state.can_disband) View.VISIBLE else View.GONE
    }

    private fun confirmDisband() {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.family_detail_dissolve_title)
            .setMessage(R.string.family_detail_dissolve_message)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.family_detail_dissolve_confirm) { _, _ -> lifecycleScope.launch { disband() } }
            .show()
    }

    // Once the family is gone its caches are dropped and the family hub opens; a refusal stays here
    // as a toast.
    private suspend fun disband() {
        LoadingOverlayHelper.showLoading(loadingView)
        val (ok, errorKey) = runCatching { familyApi.disbandFamily(familyId) }.getOrElse { Pair(false, it.message) }
        if (ok != true) {
            LoadingOverlayHelper.hideLoading(loadingView)
            Toast.makeText(this, AppUtils.getFamilyErrorMessage(this, errorKey), Toast.LENGTH_SHORT).show()
            return
        }
        runCatching { familyApi.fetchMyFamilyState() }
        LoadingOverlayHelper.hideLoading(loadingView)
        FamilyDetailStateCache.state = null
        FamilyDetailStateCache.record = null
        FamilyRoomsStore.snapshot = null
        FamilyRequestsStore.snapshot = null
        FamilyMembersCache.entry = null
        startActivity(Intent(this, FamilyActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        setResult(RESULT_OK)
        finish()
    }

    companion object {
        const val EXTRA_FAMILY_ID = "family_id"
    }
}
