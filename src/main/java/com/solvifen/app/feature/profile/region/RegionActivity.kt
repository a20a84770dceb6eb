/*
 * Shows the user's current region and latest region-change request, and lets them pick a target
 * region and submit or cancel a request. refresh, run on every resume, cancels any running load
 * and launches RegionStateLoader in lifecycleScope; bindState applies a loaded DTO to the views
 * and prunes the chosen target. targetRegion and submitting are shared by bindState, runSubmit and
 * updateTargetView, which recomputes what is enabled. The chosen target id survives recreation
 * through the saved-instance bundle, and one tracked dialog keeps showDialog from stacking
 * dialogs.
 */
package com.solvifen.app.feature.profile.region

import app.ui.MultiAdapter
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import app.core.refresh.BaseActivity
import com.solvifen.app.core.network.model.RegionChangeStateDto
import app.ui.follow.InsetPaddingListener
import app.ui.util.LeadVisual
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.locale.LocaleUtil
import app.network.ApiClient
import app.network.ProfileApi
import app.region.coroutine.RegionClickListener
import app.region.coroutine.RegionStateLoader
import app.region.RegionCacheManager
import app.bootstrap.VoiceChatUtils
import android.widget.Toast
import com.solvifen.app.R
import kotlinx.coroutines.CancellationException
import app.session2.UserSession2 as UserSession
import app.region.AppRegion
import app.region.RegionUtils
import app.ui.binding.ActivityRegionBinding
import app.vip.center.DismissDispatcher
import app.voice.room.DispatchingTextWatcher

class RegionActivity : BaseActivity() {

    lateinit var binding: ActivityRegionBinding
    internal lateinit var profileApi: ProfileApi

    /**
     * Stays null until the first bindState; refresh uses that to show the spinner only on the
     * first load.
     */
    var state: RegionChangeStateDto? = null
    /**
     * Restored in onCreate, then cleared by bindState when it no longer resolves or equals the
     * current region.
     */
    var targetRegion: AppRegion? = null
    /**
     * While true, the target icon and title views are disabled; runSubmit resets it.
     */
    var submitting = false
    var loadJob: Job? = null
    var dialog: AlertDialog? = null

    fun isStatusBarTinted() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ViewCompat.setOnApplyWindowInsetsListener(binding.sectionLayout, MultiAdapter(5))
        // The listener keeps the layout's own bottom padding as its base
        ViewCompat.setOnApplyWindowInsetsListener(binding.panelView, InsetPaddingListener(binding.panelView.paddingBottom, 13))

        profileApi = ApiClient.get(this).create(ProfileApi::class.java)
        // On a first launch savedInstanceState is null, so the lookup receives null; after
        // recreation it receives the id written in onSaveInstanceState.
        targetRegion = RegionUtils.findById(savedInstanceState?.getInt(STATE_TARGET_REGION_ID))

        // Each view gets a listener bound to this activity with its own index.
        binding.actionIcon.setOnClickListener(RegionClickListener(this, 0))
        binding.subtitleText.setOnClickListener(RegionClickListener(this, 1))
        binding.buttonLayout.setOnClickListener(RegionClickListener(this, 2))
        binding.iconImage.setOnClickListener(RegionClickListener(this, 3))
        binding.titleText.setOnClickListener(RegionClickListener(this, 4))
        binding.inputField.addTextChangedListener(DispatchingTextWatcher(this, 11))
        // Fills the footer and target views before any state has loaded.
        updateCharCount()
        updateTargetView()
    }

    fun refresh() {
        // Only one load runs at a time: a resume during a load restarts it.
        loadJob?.cancel()
        // Later refreshes keep the old content on screen instead of a spinner.
        binding.progressBar.visibility = if (state == null) View.VISIBLE else View.GONE
        binding.tabView.visibility = View.GONE
        loadJob = lifecycleScope.launch(block = RegionStateLoader(this))
    }

    fun updateCharCount() {
        // A null text counts as length 0.
        val length = binding.inputField.text?.length ?: 0
        // The format receives the current length and 300.
        binding.footerView.text = getString(2131886602, length, 300)
    }

    fun updateTargetView() {
        binding.dividerView.text = targetRegion?.localizedName(this).orEmpty()
        // The target icon needs a chosen region; both views lock while submitting.
        binding.iconImage.isEnabled = targetRegion != null && !submitting
        binding.titleText.isEnabled = !submitting
    }

    fun bindState(dto: RegionChangeStateDto) {
        state = dto
        // Runs before the RegionUtils lookups below, with an empty list when the DTO has none.
        RegionUtils.fromDtos(dto.regions.orEmpty())
        binding.panelView.visibility = View.VISIBLE

        val current = dto.region
        // A missing current region falls back to 0, so the cache check and the target filter still
        // get an id.
        val currentRegionId = current?.id ?: DEFAULT_REGION_ID
        UserSession.getProfileId(this)?.let { profileId ->
            // The stored region of this user: a change drops the region's cached lists.
            lifecycleScope.launch { RegionCacheManager.clearIfChanged(applicationContext, profileId, currentRegionId) }
        }

        // An empty display name is replaced by a fixed string.
        val currentName = RegionUtils.getDisplayName(this, dto.region).ifEmpty { getString(2131889049) }
        binding.thumbView.text = currentName

        val latest = dto.latest_request
        val status = latest?.status.orEmpty()
        // Only these three statuses are shown; any other status, including empty, hides the
        // toolbar and skips the block below.
        val statusTextRes = when (status) {
            "pending" -> 2131889058
            "approved" -> 2131889051
            "rejected" -> 2131889061
            else -> null
        }
        binding.toolbarLayout.visibility = if (statusTextRes != null) View.VISIBLE else View.GONE
        if (latest != null && statusTextRes != null) {
            val pending = status == "pending"
            binding.tailView.setText(statusTextRes)
            // Decision time, unless the request is still pending or has no decision time
            val decidedAt = latest.decided_at ?: 0L
            // Times are in seconds: pending uses created_at; approved with decided_at 0 also uses
            // created_at; rejected with decided_at 1700086400 uses that value, multiplied by 1000
            // for Date.
            val effectiveAt = if (pending || decidedAt <= 0L) latest.created_at ?: 0L else decidedAt
            val targetName = RegionUtils.getDisplayName(this, latest.to_region)
            val dateText = if (effectiveAt > 0L) {
                DateFormat.getDateInstance(DateFormat.MEDIUM, LocaleUtil.getAppLocale(this)).format(Date(effectiveAt * 1000L))
            } else {
                ""
            }
            // When both times are missing, the date is empty and the one-argument string is used.
            binding.extraView.text = if (dateText.isEmpty()) {
                getString(2131889055, targetName)
            } else {
                getString(2131889054, targetName, dateText)
            }

            val rejectedNote = latest.note?.trim().orEmpty()
            // The note shows only for a non-pending request with a non-blank note; its text is set
            // even when hidden.
            binding.counterView.visibility = if (pending || rejectedNote.isEmpty()) View.GONE else View.VISIBLE
            binding.counterView.text = getString(2131889057, rejectedNote)
            binding.titleText.visibility = if (pending) View.VISIBLE else View.GONE
            binding.titleText.isEnabled = !submitting
        }

        // A pending DTO hides all blockers; otherwise blockers without an error resource are
        // dropped.
        val blockers = if (dto.pending == true) {
            emptyList()
        } else {
            dto.blockers.orEmpty().mapNotNull { blocker ->
                LeadVisual.regionErrorResource(blocker)?.let { getString(it) }
            }
        }
        binding.gridItemOne.visibility = if (blockers.isNotEmpty()) View.VISIBLE else View.GONE
        binding.gridItemOne.text = blockers.joinToString("\n")
        // A null can_request hides the grid like false.
        binding.gridLayout.visibility = if (dto.can_request == true) View.VISIBLE else View.GONE

        // Example: a target with id 3 while the current region is 3 becomes null, as does one
        // RegionUtils no longer finds.
        targetRegion = targetRegion?.let { selected ->
            RegionUtils.findById(selected.id)?.takeIf { it.id != currentRegionId }
        }
        updateTargetView()
    }

    /**
     * Runs a confirmed request or cancel ([block]); its answer shows [successRes] and reloads the
     * state, a failure shows the server's region error (LeadVisual.regionErrorResource) or its
     * message. The caller set [submitting]; it is cleared here either way.
     */
    suspend fun runSubmit(block: suspend () -> Any?, successRes: Int) {
        try {
            block()
            Toast.makeText(this, successRes, Toast.LENGTH_SHORT).show()
            refresh()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            val message = VoiceChatUtils.apiErrorMessage(e)
            // Falls back from the mapped resource to the raw message, then to the generic string.
            val text = LeadVisual.regionErrorResource(message)?.let { getString(it) }
                ?: message ?: getString(R.string.operation_failed)
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
        } finally {
            // Also runs on cancellation, so the views never stay locked.
            submitting = false
            updateTargetView()
        }
    }

    fun showDialog(builder: AlertDialog.Builder) {
        // A visible dialog or a finishing activity makes this a no-op.
        if (dialog?.isShowing == true || isFinishing) return
        dialog = builder.setOnDismissListener(DismissDispatcher(this, 3)).show()
    }

    override fun onResume() {
        super.onResume()
        // Also covers the first load, since onResume follows onCreate.
        refresh()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is saved when no target is chosen.
        targetRegion?.let { outState.putInt(STATE_TARGET_REGION_ID, it.id) }
    }

    override fun onDestroy() {
        // Dismissed before the window goes away.
        dialog?.dismiss()
        dialog = null
        super.onDestroy()
    }

    companion object {
        private const val DEFAULT_REGION_ID = 0
        private const val STATE_TARGET_REGION_ID = "target_region_id"
    }
}
