/*
 * Shows the agency owner screen: it inflates the layout, wires the header, pull-to-refresh and the
 * button listeners, then asks the view model to load its data. Pull-to-refresh and every restart
 * call vm.refresh, while the first load goes through vm.load. openInvite passes the search text to
 * the invite screen with the role "owner" and then clears the field. The pull-refresh controller
 * is created in onCreate and released in onDestroy.
 */
package com.solvifen.app.feature.dordemex.ui.owner

import app.agency.ActivityStyler
import app.agency.MessageType
import android.content.Intent
import kotlinx.coroutines.launch
import android.os.Bundle
import android.os.SystemClock
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.R
import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInviteActivity
import app.agency.StatusBarController
import app.agency.DateFormats
import app.agency.applyBottomPadding
import app.agency.bindRow
import app.agency.createPullRefresh
import app.agency.setupHeader
import app.agency.PortalColor
import agency3.AgencyOwnerRepository
import agency3.OwnerLifecycleCollector
import agency3.OwnerNavClickListener
import agency3.OwnerStateFunction
import app.broker.agency.EditorActionHandler
import app.click.ClickThrottle
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.ui.binding.ToolPanelBinding

class DordeMexOwnerActivity : BaseActivity() {

    /**
     * The ViewModel is built lazily from a store, a factory and creation extras, each from
     * OwnerStateFunction with a different integer; it is created on first access.
     */
    val vm: AgencyOwnerRepository by ViewModelLazy(
        AgencyOwnerRepository::class,
        { OwnerStateFunction(this, 1)() as ViewModelStore },
        { OwnerStateFunction(this, 0)() as ViewModelProvider.Factory },
        { OwnerStateFunction(this, 2)() as CreationExtras }
    )
    /**
     * Set in onCreate; openInvite and all view wiring read it, so using it before inflation throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ToolPanelBinding
    var statusBarController: StatusBarController? = null
    var pendingState = 0
    var pagingHandle: PullRefreshController? = null

    fun openInvite() {
        // Blank input becomes null instead of an empty string: "  ab " sends "ab", "   " sends a
        // null query extra.
        val trimmed = binding.toolSection.searchInput.text?.toString()?.trim() ?: ""
        val query = if (trimmed.isEmpty()) null else trimmed
        val intent = Intent(this, DordeMexInviteActivity::class.java)
            .putExtra("role", "owner")
            .putExtra("query", query)
        // Ignore repeated taps within 600 ms
        val now = SystemClock.elapsedRealtime()
        // elapsedRealtime is monotonic, so clock changes do not affect this: with the last launch
        // at 10,000 ms, a tap at 10,400 is skipped and one at 10,600 launches.
        if (now - ClickThrottle.lastClickTime >= 600L) {
            ClickThrottle.lastClickTime = now
            startActivity(intent)
        }
        // The field is cleared even when the launch was skipped.
        binding.toolSection.searchInput.setText(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come first, because every later step reads binding.
        binding = ToolPanelBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupHeader(binding.contentSection, this, getString(R.string.agency_name_owner), ::showHelp)
        applyBottomPadding(binding.scrollView)
        binding.panelSection.delegate.clipToOutline = true
        statusBarController = StatusBarController(binding.sidebarSection)
        // The bound reference vm::refresh reads vm here, so the ViewModel is created at this
        // point.
        pagingHandle = createPullRefresh(
            binding.refreshLayout, binding.scrollView, binding.listLayout, binding.listSection.root,
            vm::refresh
        )
        binding.toolSection.run {
            // The count 24 picks the plural form, and the same amount is formatted into the text.
            titleText.text = resources.getQuantityString(
                R.plurals.help_cycle_format, 24, DateFormats.formatAmount(24L)
            )
            // Each control gets this activity plus its own integer, so the listeners differ only
            // by that index.
            searchButton.setOnClickListener(OwnerNavClickListener(this@DordeMexOwnerActivity, 0))
            clearButton.setOnClickListener(OwnerNavClickListener(this@DordeMexOwnerActivity, 1))
            searchInput.setOnEditorActionListener(EditorActionHandler(this@DordeMexOwnerActivity, 1))
        }
        binding.footerSection.display.setOnClickListener(OwnerNavClickListener(this, 2))
        binding.addButton.setOnClickListener(OwnerNavClickListener(this, 3))
        binding.removeButton.setOnClickListener(OwnerNavClickListener(this, 4))
        binding.saveButton.setOnClickListener(OwnerNavClickListener(this, 5))
        binding.toolOne.root.setOnClickListener(OwnerNavClickListener(this, 6))
        bindRow(
            binding.toolFour, 2131232254, PortalColor.PURPLE,
            getString(R.string.label_clear_my_record), getString(R.string.label_clear_messages)
        )
        binding.toolFour.root.setOnClickListener(OwnerNavClickListener(this, 7))
        // Mask 3: default context and start mode
        lifecycleScope.launch { OwnerLifecycleCollector() }
        vm.load()
    }

    override fun onDestroy() {
        // The controller is released before super.onDestroy and then dropped, so the activity
        // keeps no reference to it.
        pagingHandle?.cancelHide()
        pagingHandle = null
        super.onDestroy()
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads when the screen returns from the stopped state, for example after the invite
        // screen closes.
        vm.refresh()
    }

    /**
     * Passed to setupHeader as its callback; the dialog has no confirm action.
     */
    private fun showHelp() {
        ActivityStyler.showActionDialog(
            activity = this,
            type = MessageType.INFO,
            title = getString(R.string.agency_name_owner),
            message = getString(R.string.home_my_agency_owner_help),
            onConfirm = null,
        )
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
