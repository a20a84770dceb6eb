package com.solvifen.app.feature.profile.specialid

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.badge.ProfileRepository
import app.broker.agency.EditorActionHandler
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import app.core.refresh.setupPullRefreshDefault
import app.voice.room.DispatchingTextWatcher
import com.solvifen.app.R
import com.solvifen.app.core.network.model.SpecialIdAvailabilityResponseDto
import com.solvifen.app.core.network.model.SpecialIdLicenseDto
import com.solvifen.app.core.network.model.SpecialIdTypeDto
import com.solvifen.app.core.ui.PullRefreshLayout
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import specialid.SpecialIdApiHolder
import specialid.SpecialIdClickListener
import specialid.SpecialIdDispatch
import specialid.SpecialIdUtils
import specialid.activateSpecialId

/**
 * Claims a Special ID with a license: the user types the code (its length set by the license's
 * type), the server checks it once it is complete, and confirming activates it (asking first when
 * a Special ID is already active). The license is the one given by the "preselect_license_id"
 * extra, else the first claimable one.
 */
class SpecialIdActivity : BaseActivity() {
    lateinit var binding: SpecialIdBinding
    @Suppress("UNCHECKED_CAST")
    val apiHolder: Lazy<SpecialIdApiHolder> = lazy(SpecialIdDispatch(this, 2) as () -> SpecialIdApiHolder)
    @Suppress("UNCHECKED_CAST")
    val profileRepository: Lazy<ProfileRepository> = lazy(SpecialIdDispatch(this, 3) as () -> ProfileRepository)
    lateinit var pullRefresh: PullRefreshController
    var requestId = 0
    var license: SpecialIdLicenseDto? = null
    var licenseType: SpecialIdTypeDto? = null

    /** The length a complete code has (the type's exact length, else its maximum); 0 when unknown. */
    var codeLength = 0

    /** The Special ID now active, shown in the replace question; blank when there is none. */
    @JvmField var currentCode: String? = null

    /** The server's answer for the code typed, until the text changes. */
    @JvmField var availability: SpecialIdAvailabilityResponseDto? = null
    var checkJob: Job? = null
    var dialog: Dialog? = null
    var submitting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SpecialIdBinding.bind(layoutInflater.inflate(R.layout.activity_special_id, null))
        setContentView(binding.root)
        binding.backButton.setOnClickListener(SpecialIdClickListener(this, 0))
        binding.confirmButton.setOnClickListener(SpecialIdClickListener(this, 1))
        binding.codeInput.addTextChangedListener(DispatchingTextWatcher(this, 13))
        binding.codeInput.setOnEditorActionListener(EditorActionHandler(this, 4))
        setConfirmEnabled(false)
        @Suppress("UNCHECKED_CAST")
        pullRefresh = setupPullRefreshDefault(
            binding.pullRefreshLayout,
            binding.scrollView,
            binding.refreshIndicator,
            SpecialIdDispatch(this, 0) as () -> Boolean,
            { },
            SpecialIdDispatch(this, 1) as () -> Unit,
        )
        SpecialIdDispatch(this, 1).invoke()
    }

    /** Loads the licenses and picks the one to claim; only the latest request updates the page. */
    suspend fun loadLicenses(requestId: Int) {
        val result = runCatching { apiHolder.value.service.getMySpecialIds() }
            .onFailure { if (it is CancellationException) throw it }
        if (requestId != this.requestId) return
        pullRefresh.finishRefresh()
        val response = result.getOrElse {
            showMessage(SpecialIdUtils.errorMessage(this, it))
            return
        }
        currentCode = response.active_assignment?.takeIf { SpecialIdUtils.isAssignmentActive(it) }?.final_code
        val preselected = intent.getIntExtra("preselect_license_id", 0)
        val claimable = response.licenses.filter { it.is_claimable }
        val chosen = claimable.firstOrNull { it.license_id == preselected } ?: claimable.firstOrNull()
        license = chosen
        licenseType = response.types.firstOrNull { it.id == chosen?.type_id }
        val type = licenseType
        codeLength = if (type == null) 0 else if (type.exact_length > 0) type.exact_length else type.max_length
        binding.licenseText.text = chosen?.type_title ?: getString(R.string.special_id_no_license)
        binding.prefixText.text = response.country_prefix
        binding.prefixText.visibility = if (type?.supports_country_prefix == true && response.country_prefix.isNotEmpty()) View.VISIBLE else View.GONE
        binding.codeInput.isEnabled = chosen != null
    }

    /** The keyboard's done key: checks the code when it is complete. */
    fun submitInput() {
        val code = binding.codeInput.text?.toString()?.trim().orEmpty()
        if (codeLength > 0 && code.length == codeLength) {
            onCodeComplete()
            checkCode()
        }
    }

    fun onCodeComplete() {
        dismissKeyboard()
    }

    /** Asks the server whether the typed code can be had with this license. */
    fun checkCode() {
        val current = license ?: return
        val code = binding.codeInput.text?.toString()?.trim().orEmpty()
        checkJob?.cancel(null)
        binding.statusText.text = getString(R.string.special_id_checking)
        binding.statusText.visibility = View.VISIBLE
        checkJob = lifecycleScope.launch {
            val result = runCatching {
                apiHolder.value.service.checkSpecialId(mapOf("license_id" to current.license_id, "desired_suffix" to code))
            }.onFailure { if (it is CancellationException) throw it }
            // A newer text may have cleared the status meanwhile.
            if (code != binding.codeInput.text?.toString()?.trim().orEmpty()) return@launch
            result.onSuccess {
                availability = it
                if (it.available) {
                    binding.statusText.text = getString(R.string.special_id_available, it.final_code)
                } else {
                    onUnavailable()
                }
            }.onFailure { binding.statusText.text = SpecialIdUtils.errorMessage(this@SpecialIdActivity, it) }
        }
    }

    fun clearStatus() {
        binding.statusText.text = ""
        binding.statusText.visibility = View.GONE
    }

    fun setConfirmEnabled(enabled: Boolean) {
        binding.confirmButton.isEnabled = enabled && !submitting
    }

    /** The code can't be had: the server's reason, else that it is taken. */
    fun onUnavailable() {
        val reason = availability?.reason
        binding.statusText.text = getString(if (reason == null) 2131889473 else SpecialIdUtils.errorResourceFor(reason))
        binding.statusText.visibility = View.VISIBLE
    }

    /** The replace question was confirmed. */
    fun onConfirmClicked() {
        claim()
    }

    /** Activates the checked code with the license. */
    fun claim() {
        val current = license ?: return
        if (availability?.available != true || submitting) return
        setLoading(true)
        val suffix = binding.codeInput.text?.toString()?.trim().orEmpty()
        lifecycleScope.launch { activateSpecialId(this@SpecialIdActivity, current, suffix) }
    }

    fun setLoading(loading: Boolean) {
        submitting = loading
        binding.loadingView.visibility = if (loading) View.VISIBLE else View.GONE
        binding.confirmButton.isEnabled = !loading && availability?.available == true
    }

    fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun dismissKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(binding.codeInput.windowToken, 0)
    }

    class SpecialIdBinding(
        val root: View,
        val backButton: View,
        val pullRefreshLayout: PullRefreshLayout,
        val scrollView: ScrollView,
        val refreshIndicator: View,
        val licenseText: TextView,
        val prefixText: TextView,
        val codeInput: SpecialIdCodeInput,
        val statusText: TextView,
        val confirmButton: Button,
        val loadingView: ProgressBar,
    ) {
        companion object {
            fun bind(root: View) = SpecialIdBinding(
                root,
                root.findViewById(R.id.backButton),
                root.findViewById(R.id.pullRefreshLayout),
                root.findViewById(R.id.scrollView),
                root.findViewById(R.id.refreshIndicator),
                root.findViewById(R.id.licenseText),
                root.findViewById(R.id.prefixText),
                root.findViewById(R.id.codeInput),
                root.findViewById(R.id.statusText),
                root.findViewById(R.id.confirmButton),
                root.findViewById(R.id.loadingView),
            )
        }
    }
}
