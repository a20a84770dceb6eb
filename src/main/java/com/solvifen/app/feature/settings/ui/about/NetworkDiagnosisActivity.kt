/*
 * Builds one row per DiagnosisCheck and keeps each row's ProbeState in rows, in enum order, then
 * starts a run. startDiagnosis resets every row to PENDING and launches the runNetworkDiagnosis
 * extension in lifecycleScope. runCheck writes each check's outcome into its state and redraws
 * that row. showOverallState animates the header from gradientColors to the verdict's colours
 * through ColorTransitionListener. latencySamples feeds problems for the shared report.
 */
package com.solvifen.app.feature.settings.ui.about

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import app.core.refresh.BaseActivity
import app.feedback.SupportMailer
import app.settings.about.CheckOutcome
import app.settings.about.ColorTransitionListener
import app.settings.about.DiagnosisCheck
import app.settings.about.LatencyProbe
import app.settings.about.NetworkDiagnosisClickListener
import app.settings.about.OverallHealth
import app.settings.about.ProbeState
import app.settings.about.probeHealthLatencies
import app.settings.about.runNetworkDiagnosis
import app.settings.ui.ActionClickListener
import app.ui.binding.DiagnosisRowBinding
import app.ui.binding.NetworkDiagnosisBinding
import com.solvifen.app.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs the network checks one after another and shows each row's outcome, then an overall verdict
 * in the header; a failed or warning row links to the system setting that can fix it.
 */
class NetworkDiagnosisActivity : BaseActivity() {
    lateinit var binding: NetworkDiagnosisBinding
    val rows = LinkedHashMap<DiagnosisCheck, ProbeState>()
    /**
     * One entry per stability probe; null entries stay null in problems. For example, [120, null]
     * becomes health probes 1 and 2 with 120 and null.
     */
    var latencySamples: List<Long?> = emptyList()
    /**
     * The header's current colours; the next verdict animation starts from these.
     */
    var gradientColors: IntArray = COLORS_RUNNING
    /**
     * Created with the running colours and used as the header background.
     */
    val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, COLORS_RUNNING)
    /**
     * Held so a new startDiagnosis can cancel the previous run.
     */
    private var diagnosis: Job? = null

    /** The stability probes of the last run, for the shared report. */
    val problems: List<LatencyProbe>
        get() = latencySamples.mapIndexed { index, ms -> LatencyProbe("health", index + 1, ms) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NetworkDiagnosisBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.header) { view, insets ->
            val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            view.setPadding(view.paddingLeft, top, view.paddingRight, view.paddingBottom)
            insets
        }
        binding.header.background = gradientDrawable
        binding.back.setOnClickListener(NetworkDiagnosisClickListener(this, 0))
        binding.rerun.setOnClickListener(NetworkDiagnosisClickListener(this, 1))
        binding.share.setOnClickListener(NetworkDiagnosisClickListener(this, 2))
        for (check in DiagnosisCheck.entries) {
            val row = DiagnosisRowBinding.inflate(layoutInflater, binding.content)
            row.label.setText(check.labelRes)
            // Each fix button passes its check to ActionClickListener kind 7; render decides
            // whether the button is shown.
            row.fix.setOnClickListener(ActionClickListener(this, 7, check))
            binding.content.addView(row.root)
            rows[check] = ProbeState(row)
        }
        startDiagnosis()
    }

    /** Clears every row and runs all checks again; a run still going is cancelled first. */
    fun startDiagnosis() {
        // Cancelling first keeps an older run from writing outcomes into rows that were just
        // reset.
        diagnosis?.cancel()
        for (state in rows.values) {
            state.status = CheckOutcome.PENDING
            state.message = ""
            render(state)
        }
        binding.content.visibility = View.GONE
        binding.statusText.setText(R.string.network_diagnosis_running)
        diagnosis = lifecycleScope.launch { runNetworkDiagnosis() }
    }

    suspend fun latencyProbe(): List<Long?> = probeHealthLatencies(this)

    fun buildReportText(): String = SupportMailer.buildDeviceInfo(this)

    /** The system settings page that can fix a check's problem; null when there is none. */
    fun buildFixIntent(check: DiagnosisCheck): Intent? = when (check) {
        // The when is exhaustive over the enum, so adding a DiagnosisCheck requires giving it a
        // settings page or null here before the code compiles.
        DiagnosisCheck.STATUS -> Intent(Settings.ACTION_WIRELESS_SETTINGS)
        DiagnosisCheck.PROXY -> Intent(Settings.ACTION_WIFI_SETTINGS)
        DiagnosisCheck.VPN -> Intent(Settings.ACTION_VPN_SETTINGS)
        DiagnosisCheck.INFO, DiagnosisCheck.STABILITY -> null
    }

    fun showOverallState(health: OverallHealth) {
        // Only HEALTHY counts as healthy; every other OverallHealth value gets the problem text
        // and the red pair.
        binding.statusText.setText(
            if (health == OverallHealth.HEALTHY) R.string.network_diagnosis_healthy else R.string.network_diagnosis_problem
        )
        val target = if (health == OverallHealth.HEALTHY) COLORS_HEALTHY else COLORS_PROBLEM
        // Animates a 0 to 1 fraction over 400 ms; the listener gets the evaluator plus the start
        // and target arrays to blend between.
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 400L
            addUpdateListener(ColorTransitionListener(this@NetworkDiagnosisActivity, ArgbEvaluator(), gradientColors, target))
            start()
        }
    }

    private fun render(state: ProbeState) {
        val row = state.binding
        row.message.text = state.message
        // An empty message hides the line, so a reset row shows only its label and a grey icon.
        row.message.visibility = if (state.message.isEmpty()) View.GONE else View.VISIBLE
        row.statusIcon.setColorFilter(
            when (state.status) {
                CheckOutcome.PENDING -> Color.GRAY
                // Rows use the first, darker colour of the header pair for OK and FAILED, so row
                // icons match the verdict colours.
                CheckOutcome.OK -> COLORS_HEALTHY[0]
                CheckOutcome.WARNING -> Color.rgb(0xFB, 0x8C, 0x00)
                CheckOutcome.FAILED -> COLORS_PROBLEM[0]
            }
        )
        val fixable = state.status == CheckOutcome.WARNING || state.status == CheckOutcome.FAILED
        // The row's check is found by identity with a linear scan of rows. Fix shows only for a
        // warning or failure whose check has a settings page, so INFO and STABILITY never show it.
        row.fix.visibility = if (fixable && buildFixIntent(rows.entries.first { it.value === state }.key) != null) View.VISIBLE else View.GONE
    }

    companion object {
        const val DEFAULT_INDEX = 0
        private val COLORS_RUNNING = intArrayOf(Color.rgb(0x3F, 0x51, 0xB5), Color.rgb(0x79, 0x86, 0xCB))
        private val COLORS_HEALTHY = intArrayOf(Color.rgb(0x43, 0xA0, 0x47), Color.rgb(0x81, 0xC7, 0x84))
        private val COLORS_PROBLEM = intArrayOf(Color.rgb(0xE5, 0x39, 0x35), Color.rgb(0xEF, 0x9A, 0x9A))

        /**
         * Runs one check and shows its outcome on its row; an exception from the check fails it
         * with the exception's message.
         */
        @JvmStatic
        suspend fun runCheck(
            activity: NetworkDiagnosisActivity,
            check: DiagnosisCheck,
            block: suspend () -> Pair<CheckOutcome, String>,
        ) {
            // A check with no row is skipped, and its block never runs.
            val state = activity.rows[check] ?: return
            val (outcome, message) = try {
                block()
            } catch (e: kotlinx.coroutines.CancellationException) {
                throw e
            } catch (e: Exception) {
                // A message-less exception shows its simple class name, for example "IOException".
                CheckOutcome.FAILED to (e.message ?: e.javaClass.simpleName)
            }
            state.status = outcome
            state.message = message
            // Only this check's row is redrawn; the other rows keep their states.
            activity.render(state)
        }
    }
}
