/*
 * Builds one row per AppLanguage entry in enum order and records each row in rows by language. The
 * choice is held in selectedLanguage. Row taps use ActionClickListener kind 2, while back and save
 * use SettingsClickListener2 kinds 0 and 1, all bound to this activity. renderLanguages redraws
 * the check marks from selectedLanguage.
 */
package com.solvifen.app.feature.settings.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.core.refresh.BaseActivity
import app.language.AppLanguage
import app.locale.LocaleUtil
import app.settings.ui.ActionClickListener
import app.settings.ui.SettingsClickListener2
import com.solvifen.app.R

/**
 * Lists the app languages with the current one checked; a tap only selects, and Save applies the
 * selection and closes the screen.
 */
class LanguageSettingsActivity : BaseActivity() {
    /**
     * Starts as the language LocaleUtil reports for the app, so the current language is checked
     * before any tap.
     */
    lateinit var selectedLanguage: AppLanguage
    /**
     * Insertion order equals enum order, and each language maps straight to its row for
     * renderLanguages.
     */
    private val rows = LinkedHashMap<AppLanguage, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language_settings)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.language_top_bar)) { view, insets ->
            val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            view.setPadding(view.paddingLeft, top, view.paddingRight, view.paddingBottom)
            insets
        }
        findViewById<View>(R.id.language_back).setOnClickListener(SettingsClickListener2(this, 0))
        findViewById<View>(R.id.language_save).setOnClickListener(SettingsClickListener2(this, 1))

        selectedLanguage = LocaleUtil.getAppLanguage(this)
        val list = findViewById<LinearLayout>(R.id.language_list)
        for (language in AppLanguage.entries) {
            // Not attached here; the row is added with addView after its label and listener are
            // set.
            val row = layoutInflater.inflate(R.layout.item_language, list, false)
            row.findViewById<TextView>(R.id.language_label).text = language.label
            row.setOnClickListener(ActionClickListener(this, 2, language))
            list.addView(row)
            rows[language] = row
        }
        // Needed once after building, since the rows are inflated with no check state.
        renderLanguages()
    }

    /** Checks the selected language's row and clears the others. */
    fun renderLanguages() {
        for ((language, row) in rows) {
            val selected = language == selectedLanguage
            // isSelected lets the row's background react to its selected state, alongside the
            // check icon.
            row.isSelected = selected
            // INVISIBLE rather than GONE keeps the check's space, so labels line up whether
            // checked or not.
            row.findViewById<ImageView>(R.id.language_check).visibility = if (selected) View.VISIBLE else View.INVISIBLE
        }
    }
}
