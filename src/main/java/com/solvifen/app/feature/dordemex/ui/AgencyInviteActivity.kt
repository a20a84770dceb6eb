/*
 * Lets the user submit an invite entry, then shows either the resolved target user or an error
 * message. onCreate binds the layout's views into a binding whose numbered slots the other methods
 * cast back to concrete view types, and it attaches click and editor-action listeners built with
 * this activity. submitInvite checks the input, clears the previous outcome, sets the loading
 * state and launches a coroutine block with the input and this activity. showResolvedUser and
 * showError each show one outcome panel and hide the other, and isLoading blocks a new submit
 * while one is running.
 */
package com.solvifen.app.feature.dordemex.ui

import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.core.refresh.BaseActivity
import androidx.viewbinding.ViewBindings
import com.solvifen.app.R
import com.solvifen.app.core.network.model.AgencyInviteResolveResponseDto
import com.solvifen.app.core.network.model.AgencyInviteTargetUserDto
import com.solvifen.app.core.ui.userid.UserIdBadgeView
import coroutines.CoroutineBuilders
import databinding.ActivityLayoutBinding
import dialog.AlertDialogBuilder
import editor.EditorActionListener
import app.image.ImageLoader
import insets.WindowInsetsListener
import dordemex.InviteClickListener
import dordemex.InviteViewModelProvider
import dordemex.SubmitInviteBlock
import viewcompat.InsetsRequester
import viewcompat.ViewInsets
import viewmodel.InviteViewModel

class AgencyInviteActivity : BaseActivity() {

    /**
     * Assigned in onCreate only after every required view is found, so it must not be read before
     * onCreate completes.
     */
    lateinit var binding: ActivityLayoutBinding

    val viewModel: InviteViewModel by lazy(InviteViewModelProvider(this, 0))
    val resolveViewModel by lazy(InviteViewModelProvider(this, 1))

    /**
     * Holds the last response given to showResolvedUser, even one whose user is null; submitInvite
     * clears it before each new request.
     */
    var resolvedInvite: AgencyInviteResolveResponseDto? = null

    /**
     * Set and cleared only through showLoading; while it is true, submitInvite returns at once, so
     * repeated triggers start only one request.
     */
    var isLoading: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(2131558430, null, false)
        // Tracks the ID of the current lookup, so when a lookup fails the exception below names
        // that view's resource.
        var id = 2131362104
        // Binds the layout's views; a missing one ends in the exception below
        run {
            val submitButton = ViewBindings.findChildViewById<View>(view, 2131362104) as TextView? ?: return@run
            id = 2131362231
            val resultLayout = ViewBindings.findChildViewById<View>(view, 2131362231) as LinearLayout? ?: return@run
            id = 2131362468
            val errorLayout = ViewBindings.findChildViewById<View>(view, 2131362468) as LinearLayout? ?: return@run
            id = 2131362523
            val inputField = ViewBindings.findChildViewById<View>(view, 2131362523) as EditText? ?: return@run
            id = 2131362715
            val backButton = ViewBindings.findChildViewById<View>(view, 2131362715) as ImageView? ?: return@run
            val root = view as ConstraintLayout
            id = 2131362991
            val avatarView = ViewBindings.findChildViewById<View>(view, 2131362991) as ImageView? ?: return@run
            id = 2131363333
            val progressBar = ViewBindings.findChildViewById<View>(view, 2131363333) as ProgressBar? ?: return@run
            id = 2131363554
            // This view and the TextView looked up below must exist, but neither is passed into
            // the binding.
            ViewBindings.findChildViewById<View>(view, 2131363554) as LinearLayout? ?: return@run
            id = 2131363817
            val toolbar = ViewBindings.findChildViewById<View>(view, 2131363817) as Toolbar? ?: return@run
            id = 2131363981
            val resultLabel = ViewBindings.findChildViewById<View>(view, 2131363981) as TextView? ?: return@run
            id = 2131364119
            ViewBindings.findChildViewById<View>(view, 2131364119) as TextView? ?: return@run
            id = 2131364362
            val errorText = ViewBindings.findChildViewById<View>(view, 2131364362) as TextView? ?: return@run
            id = 2131364394
            val titleText = ViewBindings.findChildViewById<View>(view, 2131364394) as TextView? ?: return@run
            id = 2131364435
            val nickNameText = ViewBindings.findChildViewById<View>(view, 2131364435) as TextView? ?: return@run
            id = 2131364472
            val userIdBadge = ViewBindings.findChildViewById<View>(view, 2131364472) as UserIdBadgeView? ?: return@run

            // Slot order matters: second is the submit button, third the result panel, fourth the
            // error panel, fifth the input and eighth the progress bar, and the other methods cast
            // each slot back to that type.
            binding = ActivityLayoutBinding(
                root, submitButton, resultLayout, errorLayout, inputField, backButton,
                avatarView, progressBar, toolbar, resultLabel, errorText, titleText,
                nickNameText, userIdBadge
            )
            setContentView(root)

            // The insets listener is set before insets are requested, so the requested pass goes
            // through it.
            ViewInsets.setListener(binding.root as ConstraintLayout, WindowInsetsListener(this, 29))
            InsetsRequester.request(binding.root as ConstraintLayout)

            (binding.sixth as ImageView).setOnClickListener(InviteClickListener(this, 0))
            (binding.twelfth as TextView).text = getString(R.string.dordemex_invite_title)

            (binding.second as TextView).setOnClickListener(InviteClickListener(this, 1))
            (binding.fifth as EditText).setOnEditorActionListener(EditorActionListener(this, 2))

            (binding.third as LinearLayout).setOnClickListener(InviteClickListener(this, 2))
            // Reached only when every lookup succeeded; any return@run falls through to the throw.
            return
        }
        val resourceName = view.resources.getResourceName(id)
        // A layout without a required view fails fast here instead of leaving binding
        // uninitialized.
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Example: input of two spaces trims to empty, so only the empty-input error is shown and
     * nothing is launched.
     */
    fun submitInvite() {
        if (isLoading) return

        // Null text becomes an empty string through orEmpty, so missing text and whitespace-only
        // text are handled alike.
        val input = (binding.fifth as EditText).text?.toString()?.trim().orEmpty()
        if (input.isEmpty()) {
            showError(getString(R.string.dordemex_invite_empty_error))
            return
        }

        // Hide keyboard
        val imm = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
        // The cast is soft, so if the service is unavailable the keyboard stays open and the
        // submit still goes ahead.
        imm?.hideSoftInputFromWindow((binding.fifth as EditText).windowToken, 0)

        // Reset previous state
        resolvedInvite = null
        (binding.third as LinearLayout).visibility = View.GONE
        (binding.tenth as TextView).visibility = View.GONE
        (binding.fourth as LinearLayout).visibility = View.GONE

        // Loading is set before the launch, so the isLoading guard is already in place when the
        // coroutine starts.
        showLoading(true)
        // The block runs in lifecycleScope, so it is cancelled if the activity is destroyed first.
        CoroutineBuilders.launch(lifecycleScope, null, SubmitInviteBlock(input, this, null), 3)
    }

    fun showResolvedUser(dto: AgencyInviteResolveResponseDto) {
        // Stored before the null check, so a response without a user is still kept while the
        // panels stay as they were.
        resolvedInvite = dto
        val user: AgencyInviteTargetUserDto = dto.user ?: return
        (binding.fourth as LinearLayout).visibility = View.GONE
        (binding.third as LinearLayout).visibility = View.VISIBLE
        (binding.tenth as TextView).visibility = View.VISIBLE
        // A null or blank nickname, such as three spaces, is shown as a dash instead of empty
        // text.
        val nickName = user.nickName?.takeIf { !it.isBlank() } ?: "\u2014"
        (binding.thirteenth as TextView).text = nickName
        (binding.fourteenth as UserIdBadgeView).bind(null, user.displayId, user.userId, null)
        ImageLoader.load(binding.seventh as ImageView, user.headImage, 2131231757)
    }

    /**
     * Trims first, so " not_owner " matches "not_owner"; a null code or any unlisted code gets the
     * string from the else branch.
     */
    fun errorMessage(code: String?): String {
        return when (code?.trim()) {
            "agency_not_active" -> getString(2131951675)
            "target_already_in_agency" -> getString(2131951676)
            "target_is_owner" -> getString(2131951681)
            "invite_already_pending" -> getString(2131951677)
            "not_owner" -> getString(2131951679)
            else -> getString(2131951686)
        }
    }

    /**
     * The dialog uses the invite title and one positive button with no listener attached.
     */
    fun showMessageDialog(message: String) {
        val builder = AlertDialogBuilder(this).setTitle(getString(R.string.dordemex_invite_title))
        builder.params.message = message
        builder.setPositiveButton(getString(2131952055), null)
        builder.show()
    }

    /**
     * Keeps isLoading, the progress bar and the submit button in step; the button is disabled
     * while loading.
     */
    fun showLoading(loading: Boolean) {
        isLoading = loading
        (binding.eighth as ProgressBar).visibility = if (loading) View.VISIBLE else View.GONE
        (binding.second as TextView).isEnabled = !loading
    }

    /**
     * This is the reverse of showResolvedUser, so only one outcome panel is visible at a time.
     */
    fun showError(message: String) {
        (binding.fourth as LinearLayout).visibility = View.VISIBLE
        (binding.eleventh as TextView).text = message
        (binding.third as LinearLayout).visibility = View.GONE
        (binding.tenth as TextView).visibility = View.GONE
    }

}
