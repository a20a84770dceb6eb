package com.solvifen.app.feature.settings.ui.about

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.core.refresh.BaseActivity
import app.feedback.SupportMailer
import app.legal.LegalDocType
import app.profile.ui.MultiActionLambda
import app.settings.about.AboutActions
import app.settings.ui.BoundActionRef
import app.ui.binding.ConstraintCardBinding
import com.solvifen.app.R

/**
 * About the app: its version, rating it, the network diagnosis, clearing the cache and the legal documents.
 */
class AboutActivity : BaseActivity() {
    /** The clear-cache row; its subtitle shows the cache size after a clear. */
    var supportRow: ConstraintCardBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.about_top_bar)) { view, insets ->
            val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            view.setPadding(view.paddingLeft, top, view.paddingRight, view.paddingBottom)
            insets
        }
        findViewById<View>(R.id.about_back).setOnClickListener { finish() }
        val versionName = runCatching { packageManager.getPackageInfo(packageName, 0).versionName }.getOrNull().orEmpty()
        findViewById<TextView>(R.id.about_version).text = getString(R.string.about_version, versionName)

        val rows = findViewById<LinearLayout>(R.id.about_rows)
        addRow(rows, R.drawable.ic_settings_feedback, R.string.about_rate_app, AboutActions(this, 0))
        addRow(rows, R.drawable.ic_settings_help, R.string.network_diagnosis_title, AboutActions(this, 1))
        supportRow = addRow(rows, R.drawable.ic_settings_about, R.string.about_clear_cache, AboutActions(this, 2))
        // Each legal document opens in the in-app page (MultiActionLambda kind 5).
        for ((titleRes, doc) in LEGAL_LINKS) {
            addRow(rows, R.drawable.ic_settings_about, titleRes, MultiActionLambda(this, titleRes, doc, 5))
        }
    }

    private fun addRow(parent: LinearLayout, iconRes: Int, titleRes: Int, action: () -> Unit): ConstraintCardBinding {
        val row = ConstraintCardBinding.bind(layoutInflater.inflate(R.layout.item_about_row, parent, false))
        row.iconView.setImageResource(iconRes)
        row.titleText.setText(titleRes)
        row.subtitleText.visibility = View.GONE
        row.root.setOnClickListener { action() }
        parent.addView(row.root)
        return row
    }

    /** Opens the store page of the app. */
    fun openStoreListing() {
        BoundActionRef(1, this).invoke()
    }

    /** A low rating from the rate dialog goes to support mail, with the stars in the subject. */
    fun dispatch(rating: Int) {
        SupportMailer.sendFeedback(this, rating)
    }

    companion object {
        /** The legal documents About lists, each with its row title. */
        @JvmField val LEGAL_LINKS: List<Pair<Int, LegalDocType>> = listOf(
            R.string.about_terms to LegalDocType.TERMS,
            R.string.about_privacy to LegalDocType.PRIVACY,
        )
    }
}
