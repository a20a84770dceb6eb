/*
 * Shows the detail of one archived period and can export its members as a CSV file. onCreate reads
 * the "title" and "period_id" extras and wires the header, padding, status banner,
 * pull-to-refresh, title click and scroll callbacks. It then launches
 * startArchiveDetailWhenStarted, sets viewModel.page to the period id and calls load(). The
 * companion holds bindOptionalLabel and exportCsv. exportCsv turns the members into a header row
 * plus one row per member, clears the export folder and writes the file with a byte-order mark.
 * The fields isLoaded, periodData and viewModelPending hold state for the collecting code.
 */
package com.solvifen.app.feature.dordemex.ui.archive

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import app.agency.StatusBarController
import app.agency.DateFormats
import app.agency.applyBottomPadding
import app.agency.createPullRefresh
import app.agency.setStartDrawable
import app.agency.setupHeader
import app.agency.archive.ArchiveMember
import app.agency.archive.ArchiveSlipRepository
import app.agency.archive.ArchiveSnapshot
import app.agency.archive.startArchiveDetailWhenStarted
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import app.dispatch4.ToolbarBinding
import com.solvifen.app.core.ui.PullRefreshLayout
import ui.StatusBannerBinding
import text.TextCleaner
import app.ui.binding.ProfileScreenBinding
import app.util.AppHelpers
import app.voice.room.ActionFunction1
import app.voice.room.CallbackDispatcher
import app.voice.room.SeatApplyClickListener
import com.solvifen.app.R
import java.io.File
import java.io.IOException
import kotlinx.coroutines.launch

/** 歷史期別明細畫面. */
class DordeMexArchiveDetailActivity : BaseActivity() {
    val viewModel: ArchiveSlipRepository by viewModels()
    lateinit var binding: ProfileScreenBinding
    var refreshController: PullRefreshController? = null
    lateinit var statusBarController: StatusBarController
    var isLoaded = false
    var periodData: ArchiveSnapshot? = null
    /**
     * Starts at DEFAULT_STATE, which is 0.
     */
    var pageOffset = DEFAULT_STATE
    /** The failure count whose banner was last shown (ArchiveDetailCollector shows it once per new count). */
    var viewModelPending = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProfileScreenBinding.inflateArchiveDetail(layoutInflater)
        setContentView(binding.root)

        // If the "title" extra is missing, the header title is empty.
        setupHeader(
            binding.avatar as ToolbarBinding,
            this,
            intent.getStringExtra("title") ?: "",
            onAction = null,
        )
        applyBottomPadding(binding.adSlot as NestedScrollView)
        statusBarController = StatusBarController(binding.viewProvider as StatusBannerBinding)
        // Each binding field is cast to a concrete view type, and a mismatch throws
        // ClassCastException during onCreate.
        refreshController = createPullRefresh(
            binding.tabs as PullRefreshLayout, binding.adSlot as NestedScrollView, binding.buttonRow as View,
            binding.scrollView as View, viewModel::refresh)
        // Puts a 14-unit download icon, tinted amber, at the start of the title. Taps on the title
        // go to SeatApplyClickListener.
        setStartDrawable(binding.title as TextView, R.drawable.ic_download_24, 14f, R.color.accentBadgeAmber)
        binding.title.setOnClickListener(SeatApplyClickListener(this, 10))
        (binding.adSlot as NestedScrollView).setOnScrollChangeListener(CallbackDispatcher(this, 10))

        // The detail states and the member slip events, collected while the screen is started.
        lifecycleScope.launch { startArchiveDetailWhenStarted(this@DordeMexArchiveDetailActivity) }
        // If "period_id" is absent, the page falls back to DEFAULT_STATE (0). The page is assigned
        // before load() is called.
        viewModel.page = intent.getIntExtra("period_id", DEFAULT_STATE)
        viewModel.load()
    }

    override fun onRestart() { super.onRestart(); viewModel.refresh() }
    override fun onDestroy() { refreshController?.cancelHide(); refreshController = null; super.onDestroy() }

    companion object {
        const val DEFAULT_STATE = 0

        /** 值為 null 則隱藏; 為 0 顯示空狀態, 其餘顯示文字. */
        fun bindOptionalLabel(target: TextView, value: Int?, color: String?) {
            // A null value hides the view and skips binding entirely. For example, 0 shows the
            // view with the empty state, and 5 shows a status badge in the given color, with a
            // null color passed as "".
            target.visibility = if (value != null) View.VISIBLE else View.GONE
            if (value != null) {
                if (value == 0) AppHelpers.bindEmptyState(target)
                else AppHelpers.bindStatusBadge(target, color ?: "")
            }
        }

        /** 匯出本期會員明細為 CSV: 寫入快取目錄 (agency-{period id}.csv) 並回傳產生檔, 內容前置 UTF-8 BOM. */
        @Throws(IOException::class)
        fun exportCsv(
            activity: DordeMexArchiveDetailActivity,
            snapshot: ArchiveSnapshot,
            members: List<ArchiveMember>,
        ): File {
            // Nine header cells are written as the first CSV line, and each member row also has
            // nine values.
            val headers = listOf(
                activity.getString(R.string.agency_export_col_name),
                activity.getString(R.string.agency_archive_col_reg_date),
                activity.getString(R.string.agency_col_achieved_process),
                activity.getString(R.string.agency_col_gold),
                activity.getString(R.string.agency_col_days),
                activity.getString(R.string.agency_export_col_money),
                activity.getString(R.string.agency_col_sub_value),
                activity.getString(R.string.agency_col_broker),
                activity.getString(R.string.agency_col_share),
            )
            // The amount cells remove every comma from the formatted cents, so "1,234" becomes
            // "1234" and no stray comma enters a CSV cell. A null brokerShareCents becomes an
            // empty cell.
            val rows = members.map { m ->
                listOf(
                    TextCleaner.clean(m.name),
                    when (m.brokerId) {
                        // The broker cell depends on brokerId. A null id gives a blank cell, 0
                        // gives the broker_none text, and any other id gives brokerName, or a
                        // blank cell if brokerName is null.
                        null -> ""
                        0 -> activity.getString(R.string.broker_none)
                        else -> m.brokerName ?: ""
                    },
                    m.achievedTitle ?: "",
                    m.gold.toString(),
                    m.days.toString(),
                    // 金額去掉千分位逗號
                    DateFormats.formatCents(m.userCents).replace(",", ""),
                    DateFormats.formatCents(m.agencyCents).replace(",", ""),
                    m.brokerShareCents?.let { DateFormats.formatCents(it).replace(",", "") } ?: "",
                    DateFormats.formatCents(m.ownerShareCents).replace(",", "")
                )
            }
            // mkdirs creates the folder if it is missing. Every file already in it is then
            // deleted, so only the new export remains. listFiles returns null if the folder cannot
            // be listed, and then nothing is deleted.
            val dir = File(activity.cacheDir, "my_agency_export").apply {
                mkdirs()
                listFiles()?.forEach { it.delete() }
            }
            // The file is named from the period id, so period 42 gives agency-42.csv.
            val file = File(dir, "agency-${snapshot.period.id}.csv")
            // U+FEFF is prepended as the byte-order mark. Lines are joined with CRLF, headers
            // first, and ActionFunction1 turns each list of cells into the text of its line.
            val csv = "\uFEFF" + (listOf(headers) + rows).joinToString(
                separator = "\r\n",
                transform = ActionFunction1(activity, 10) as (List<String>) -> CharSequence,
            )
            // writeText uses UTF-8 by default and replaces any existing content. An IOException
            // propagates to the caller, as @Throws declares.
            file.writeText(csv)
            return file
        }
    }

    /** 空白則 fallback. */
    fun cleanOrFallback(value: String?): String =
        TextCleaner.clean(value).ifEmpty { getString(R.string.archived_period_amount) }
}
