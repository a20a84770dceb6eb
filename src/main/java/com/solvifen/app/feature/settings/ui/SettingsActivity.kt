/*
 * Builds the settings screen. onCreate inflates the layout and pads its panel below the system
 * bars. It then wires seven rows through bindSettingsRow, each pairing an icon and title resource
 * with a tap that creates a SettingsNavigator with its own index (2 to 8) and invokes it. The
 * action panel uses index 1, and the back area just finishes. The language row's extra label is
 * filled in onCreate and again in every onResume, so it follows the current app language.
 */
package com.solvifen.app.feature.settings.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.core.refresh.BaseActivity
import app.locale.LocaleUtil
import app.settings.ui.SettingsNavigator
import app.settings.ui.SettingsRowBinding
import app.ui.binding.ActivitySettingsBinding
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class SettingsActivity : BaseActivity() {

    companion object {
        const val UNSET_VALUE = 0

        /**
         * Both casts throw if primary is not an ImageView or tertiary is not a TextView. Only
         * secondary receives the click listener, so taps elsewhere in the row do nothing.
         */
        fun SettingsRowBinding.bindSettingsRow(
            @DrawableRes iconRes: Int,
            @StringRes titleRes: Int,
            action: () -> Unit,
        ) {
        (this.primary as ImageView).setImageResource(iconRes)
        (this.tertiary as TextView).setText(titleRes)

        this.secondary.setOnClickListener { action() }
    }
    }

    /**
     * Lazy, so the repository is built on the first use rather than in onCreate.
     */
    val dispatcher = lazy(SettingsNavigator(this, 0))

    private lateinit var binding: ActivitySettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Replaces the panel's top padding with the status-bar inset rather than adding to it, so
        // repeated inset passes don't stack. The insets are returned unconsumed, so child views
        // still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.panel) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(view.paddingLeft, systemBars.top, view.paddingRight, view.paddingBottom)
            insets
        }

        binding.progressArea.setOnClickListener { finish() }

        // Each tap builds a fresh SettingsNavigator instead of reusing one.
        binding.secondaryText.bindSettingsRow(
            iconRes = 2131232493,
            titleRes = 2131889343,
            action = { SettingsNavigator(this, 2).invoke() },
        )
        binding.footer.bindSettingsRow(
            iconRes = 2131232498,
            titleRes = 2131889411,
            action = { SettingsNavigator(this, 3).invoke() },
        )
        binding.extraSlot.bindSettingsRow(
            iconRes = 2131232494,
            titleRes = 2131889354,
            action = { SettingsNavigator(this, 4).invoke() },
        )
        binding.frameRoot.bindSettingsRow(
            iconRes = 2131232497,
            titleRes = 2131889401,
            action = { SettingsNavigator(this, 5).invoke() },
        )
        binding.listView.bindSettingsRow(
            iconRes = 2131232496,
            titleRes = 2131889400,
            action = { SettingsNavigator(this, 6).invoke() },
        )
        binding.header.bindSettingsRow(
            iconRes = 2131232495,
            titleRes = 2131889398,
            action = { SettingsNavigator(this, 7).invoke() },
        )
        binding.primaryText.bindSettingsRow(
            iconRes = 2131232492,
            titleRes = 2131889342,
            action = { SettingsNavigator(this, 8).invoke() },
        )
        binding.frameRoot.extra.text = LocaleUtil.getAppLanguage(this).label
        binding.actionPanel.setOnClickListener { SettingsNavigator(this, 1).invoke() }
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on every return to the screen, so a language changed elsewhere shows without
        // recreating the activity.
        binding.frameRoot.extra.text = LocaleUtil.getAppLanguage(this).label
    }
}
