package com.solvifen.app.feature.search

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import app.agency.EditTextClickAction
import app.core.refresh.BaseActivity
import app.friendpicker.EditorActionListener
import app.onboarding.ProfileTextWatcher
import com.solvifen.app.R
import com.solvifen.app.feature.search.ui.SearchUsersFragment
import kotlinx.coroutines.Job

/**
 * The user search, opened from the home screen's search button (HomeNavClickListener kind 0); it takes no
 * extras. A search box over the users results page ([SearchUsersFragment] in `R.id.searchResults`): typing
 * searches after a pause (ProfileTextWatcher kind 2, which also shows the clear button, runs
 * SearchUsersUpdate), the keyboard's search action at once (EditorActionListener), and the clear button
 * empties the box (EditTextClickAction kind 1).
 */
class SearchActivity : BaseActivity() {

    /** The pending or running search; a newer query cancels it. */
    @JvmField
    var searchJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        val input = findViewById<EditText>(R.id.searchInput)
        val clear = findViewById<ImageView>(R.id.searchClear)
        input.addTextChangedListener(ProfileTextWatcher(2, this, clear))
        input.setOnEditorActionListener(EditorActionListener(this, 2, input))
        clear.setOnClickListener(EditTextClickAction(input, 1))
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.searchResults, SearchUsersFragment())
                .commit()
        }
    }

    companion object {
        /** Read by EditTextClickAction kind 1; no caller starts the screen for a result with it. */
        const val REQUEST_CODE = 1
    }
}
