/*
 * Shows a bottom sheet where the user picks one other user. In FRIENDS mode the choice comes from
 * a filtered friends list. In ANYONE mode it comes from recent users, friends and an ID search.
 * pickerState must be set before the fragment is created. onCreateView builds the binding, and
 * onViewCreated wires the listeners, starts the friends load and draws the first state. The
 * methods shown here change shared fields (searchQuery, searchState, friendsState, selectedUser)
 * and then call refreshUi. refreshUi rebuilds the rows through buildListItems and updates the
 * confirm button. Jobs run in the view lifecycle scope and are cancelled, with the clipboard
 * listener removed, in onDestroyView.
 */
package app.friendpicker

import androidx.viewbinding.ViewBindings
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.room.ui.LantaRenItemBinder
import app.dordemex.brokers.BrokerBackPressCallback
import app.text.NicknameFormatter
import app.vip.center.FramesAdapter
import app.vip.center.VipSearchWatcher
import app.friendpicker.UserIdParser
import app.pickerstate.PickerState
import recent.readRecentUsers
import app.logtable.TableScrollListener
import app.session2.UserSession2 as UserSession
import app.sheetsize.SheetSizing
import app.ui.binding.PickerLayoutBinding
import app.ui.sheet.AppBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.search.SearchUserModel
import com.solvifen.app.core.ui.userid.UserIdBadgeView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Locale

class FriendPickerDialog : AppBottomSheetFragment() {

    /**
     * Kept as one fixed instance because onDestroyView must pass this same object to
     * removePrimaryClipChangedListener to unregister it.
     */
    val clipboardListener = ClipboardManager.OnPrimaryClipChangedListener {
        updatePasteVisibility()
    }

    /**
     * Must be assigned before onCreate runs. While it is null the dialog dismisses itself and
     * onViewCreated wires nothing.
     */
    var pickerState: PickerState? = null
    /**
     * Non-null only between onCreateView and onDestroyView. Methods that can run outside that
     * window return early when it is null.
     */
    var binding: PickerLayoutBinding? = null
    lateinit var adapter: FramesAdapter
    val avatarLoader: LantaRenItemBinder = LantaRenItemBinder(6)
    /**
     * Drives the confirm button. refreshUi clears it when the user is no longer a selectable row
     * in the current list.
     */
    var selectedUser: SearchUserModel? = null
    /**
     * AgencyEntry means there is no query, AgencyPicker means a search is in flight, and
     * SearchResult holds the query together with the users found.
     */
    var searchState: SearchState = SearchState.AgencyEntry
    var recentUsers: List<SearchUserModel> = emptyList()
    var searchQuery = ""
    /**
     * True only while setQuery writes the EditText itself, so that write can be told apart from
     * typing.
     */
    var isSettingText = false
    var searchJob: Job? = null
    var friendsJob: Job? = null
    /**
     * Starts as CachedFamilyState, which buildListItems draws as three placeholder dividers until
     * another state replaces it.
     */
    var friendsState: RecentUsersState = RecentUsersState.CachedFamilyState
    var hasPendingLoad = false
    val sheetController = BrokerBackPressCallback(this, 7, false)
    var clipboardManager: ClipboardManager? = null
    /**
     * Read once in onViewCreated. A null result skips the friends load and leaves an empty friends
     * list.
     */
    val userIdGetter: (Context) -> Int? = UserSession::getUserId
    var userId: Int? = null

    override fun getTheme(): Int = 2131952525

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a configuration the picker has nothing to show.
        if (pickerState == null) {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The layout root must be a FrameLayout, because the cast below fails with a
        // ClassCastException otherwise.
        val view = inflater.inflate(2131559018, container, false)

        // Looks up a child the layout must contain; a missing one is reported by its resource name.
        @Suppress("UNCHECKED_CAST")
        fun <T : View> requiredView(id: Int): T {
            // The generic cast is unchecked here. A view of the wrong type fails with a
            // ClassCastException where the typed result is used, not inside this function.
            return ViewBindings.findChildViewById(view, id) as T?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }

        val rootView = view as FrameLayout
        // The arguments follow the PickerLayoutBinding constructor by position. rootView is passed
        // twice, first and again near the end.
        binding = PickerLayoutBinding(
            rootView,
            requiredView<ImageView>(2131364018),
            requiredView<ImageView>(2131364019),
            requiredView<ImageView>(2131364020),
            requiredView<FrameLayout>(2131364021),
            requiredView<ImageView>(2131364022),
            requiredView<TextView>(2131364023),
            requiredView<UserIdBadgeView>(2131364024),
            requiredView<TextView>(2131364025),
            requiredView<TextView>(2131364026),
            requiredView<LinearLayout>(2131364027),
            requiredView<TextView>(2131364028),
            requiredView<TextView>(2131364029),
            requiredView<LinearLayout>(2131364030),
            requiredView<TextView>(2131364031),
            requiredView<LinearLayout>(2131364037),
            // The row 2131364039 must exist but is not kept in the binding.
            requiredView<TextView>(2131364038).also { requiredView<LinearLayout>(2131364039) },
            requiredView<FrameLayout>(2131364040),
            requiredView<TextView>(2131364041),
            requiredView<LinearLayout>(2131364042),
            requiredView<TextView>(2131364043),
            requiredView<TextView>(2131364044),
            requiredView<RecyclerView>(2131364045),
            requiredView<LinearLayout>(2131364046),
            requiredView<ImageView>(2131364047),
            requiredView<TextView>(2131364048),
            requiredView<LinearLayout>(2131364049),
            requiredView<LinearLayout>(2131364050),
            rootView,
            requiredView<EditText>(2131364064),
            requiredView<LinearLayout>(2131364065),
            requiredView<TextView>(2131364066),
        )
        return rootView
    }

    override fun onDestroyView() {
        // The listener is removed and both jobs are cancelled before the binding is cleared. Any
        // later refreshUi or updatePasteVisibility call then sees a null binding and does nothing.
        clipboardManager?.removePrimaryClipChangedListener(clipboardListener)
        searchJob?.cancel()
        friendsJob?.cancel()
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        val dialog = getDialog()
        // Sizing and back handling apply only when the dialog is a BottomSheetDialog. The sheet is set to
        // 88% of the available height.
        if (dialog !is BottomSheetDialog) {
            return
        }
        SheetSizing.setHeightRatio(dialog, 0.88f, true)
        // The callback is tied to this fragment's lifecycle. showFriendsView disables it.
        dialog.onBackPressedDispatcher.addCallback(this, sheetController)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing configuration leaves the view inert: no listeners, no load and no list.
        val currentState = pickerState ?: return
        val context = requireContext()
        userId = userIdGetter(context)

        val actionMode = currentState.mode
        // Recent users are read only in ANYONE mode. Every other mode keeps an empty recent list.
        recentUsers = if (actionMode == PrivacySetting.ANYONE) {
            readRecentUsers(context, userId)
        } else {
            emptyList()
        }

        val currentBinding = binding!!
        val isFriends = actionMode == PrivacySetting.FRIENDS

        currentBinding.sheetTitle.setText(if (isFriends) 2131889024 else 2131889025)
        currentBinding.titleView.text = currentState.title
        val summaryView = currentBinding.subtitleView
        val summaryText = currentState.subtitle
        summaryView.text = summaryText
        // A null or blank subtitle hides the line entirely rather than showing an empty row.
        summaryView.visibility = if (summaryText.isNullOrBlank()) View.GONE else View.VISIBLE
        val viewersCount = currentState.count
        currentBinding.countRow.visibility = if (viewersCount == null) View.GONE else View.VISIBLE
        // The count is grouped with Locale.US whatever the device locale is, so 1234567 becomes
        // "1,234,567". A null count hides the row and clears the text.
        val viewersText = if (viewersCount != null) String.format(Locale.US, "%,d", viewersCount) else null
        currentBinding.countView.text = viewersText

        // Lets the configuration fill the header container with its own content.
        currentState.layoutFunction.invoke(currentBinding.headerContainer)

        currentBinding.friendsHint.visibility = if (isFriends) View.VISIBLE else View.GONE
        currentBinding.actionLabel.setText(2131888993)

        val inputView = currentBinding.editText
        // Only FRIENDS mode changes the hint and switches to plain text without suggestions. Other
        // modes keep the layout's input settings.
        if (actionMode == PrivacySetting.FRIENDS) {
            inputView.setHint(2131889016)
            inputView.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_CLASS_TEXT
        }

        // Focus changes the search bar background, and updatePasteVisibility redraws it.
        inputView.onFocusChangeListener = View.OnFocusChangeListener { _, _ ->
            updatePasteVisibility()
        }
        inputView.setOnEditorActionListener(
            EditorActionListener(
                this,
                0,
                currentState,
            )
        )
        inputView.addTextChangedListener(VipSearchWatcher(this, currentState, currentBinding, 1))

        currentBinding.clearButton.setOnClickListener(PickerActionListener(this, 1))
        currentBinding.pasteRow.setOnClickListener(PickerActionListener(this, 2))

        adapter = FramesAdapter(this)
        currentBinding.listView.layoutManager = LinearLayoutManager(requireContext())
        currentBinding.listView.setItemAnimator(null)
        currentBinding.listView.adapter = adapter
        currentBinding.listView.addOnScrollListener(TableScrollListener(this, 9))

        currentBinding.closeButton.setOnClickListener(PickerActionListener(this, 0))
        currentBinding.mainPanel.setOnClickListener(PickerActionListener(this, 3))
        currentBinding.confirmButton.setOnClickListener(PickerActionListener(this, 4))
        currentBinding.infoButton.setOnClickListener(PickerActionListener(this, 5))
        currentBinding.iconButton.setOnClickListener(PickerActionListener(this, 6))
        currentBinding.linkButton.setOnClickListener(PickerActionListener(this, 7))

        // If the service is not a ClipboardManager, the manager stays null and the paste row never
        // appears.
        clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        clipboardManager?.addPrimaryClipChangedListener(clipboardListener)
        // The load starts before the first refreshUi. Without a user id, friendsState is already
        // an empty LoadedUsers when the first list is built.
        loadRecentUsers()
        refreshUi()
        // Focus goes to the root frame rather than the text field, so the field starts unfocused
        // with its unfocused background.
        currentBinding.rootFrame.requestFocus()
    }

    /**
     * Appends a label/value row and then a 1 dp divider to infoRows, so n calls add 2n children.
     * The label has zero width and weight 1, so it takes the space left after the optional 14 dp
     * icon and the bold value.
     */
    fun addInfoRow(binding: PickerLayoutBinding, label: CharSequence, value: CharSequence, showIcon: Boolean) {
        val context = binding.root.context
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.minimumHeight = dpToPx(44.0f)

        val labelView = TextView(context)
        labelView.text = label
        labelView.setTextColor(-9738112)
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f)
        row.addView(labelView, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f))

        if (showIcon) {
            val icon = ImageView(context)
            icon.setImageResource(2131232620)
            val iconParams = LinearLayout.LayoutParams(dpToPx(14.0f), dpToPx(14.0f))
            iconParams.marginEnd = dpToPx(4.0f)
            row.addView(icon, iconParams)
        }

        val valueView = TextView(context)
        valueView.text = value
        valueView.setTextColor(-15656921)
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f)
        valueView.setTypeface(valueView.getTypeface(), Typeface.BOLD)
        row.addView(valueView)

        val container = binding.infoRows
        container.addView(row)

        val divider = View(context)
        divider.setBackgroundColor(-921611)
        container.addView(divider, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(1.0f)))
    }

    /**
     * Rounds to the nearest pixel. At density 2.75, 14 dp gives 14 × 2.75 + 0.5 = 39.0, which is
     * 39 px, and 1 dp gives 3.25, which is 3 px.
     */
    fun dpToPx(value: Float): Int {
        return (value * resources.displayMetrics.density + 0.5f).toInt()
    }

    fun hideKeyboard() {
        val currentBinding = binding ?: return
        val inputMethodManager = currentBinding.root.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        val editText = currentBinding.editText
        inputMethodManager?.hideSoftInputFromWindow(editText.windowToken, 0)
        // Focus moves to the root frame only if the field held it, which also fires the focus
        // listener that redraws the search bar.
        if (editText.hasFocus()) {
            currentBinding.rootFrame.requestFocus()
        }
    }

    fun loadRecentUsers() {
        // Without a user id there is nothing to load, so an empty loaded list replaces the
        // placeholder state at once. FRIENDS mode then shows the no-friends message.
        val currentUserId = userId ?: run {
            friendsState = LoadedUsers(emptyList())
            return
        }

        // The job is kept in friendsJob so onDestroyView can cancel it.
        friendsJob = viewLifecycleOwner.lifecycleScope.launch {
            RecentUsersLoader.load(this@FriendPickerDialog, currentUserId)
        }
    }

    fun refreshUi() {
        val currentBinding = binding ?: return
        val actionMode = pickerState?.mode ?: return
        // The rows are built with the current selectedUser, whose id marks the selected row.
        var listItems = buildListItems(actionMode)
        val currentSelectedUser = selectedUser

        // The selection survives only while the user is still selectable in the list.
        var keptSelection: SearchUserModel? = null
        if (currentSelectedUser != null && listItems.isNotEmpty()) {
            for (item in listItems) {
                val listed = when (item) {
                    is RowState -> item.user.userId == currentSelectedUser.userId && !item.isSelf
                    is RecentsState -> item.users.any { it.userId == currentSelectedUser.userId }
                    else -> false
                }
                if (listed) {
                    keptSelection = currentSelectedUser
                    break
                }
            }
        }
        // Dropping the selection changes the selected id the rows were built with, so the list is
        // built again. The new rows then show no stale selection. For example, if user 42 is
        // selected and a new query filters 42 out, selectedUser becomes null and the second build
        // has no selected row.
        if (keptSelection != selectedUser) {
            selectedUser = keptSelection
            listItems = buildListItems(actionMode)
        }

        // The cast is unchecked.
        adapter.submitList(listItems as List<Any>)
        val selectedValue = selectedUser
        // The confirm button is enabled only while a user is selected, and its background, avatar
        // and text colour follow the same test.
        currentBinding.confirmButton.isEnabled = selectedValue != null
        currentBinding.confirmButton.setBackgroundResource(
            if (selectedValue != null) 2131231500 else 2131231499
        )
        currentBinding.avatarView.visibility = if (selectedValue == null) View.GONE else View.VISIBLE
        val textColor = if (selectedValue != null) -1 else -5658955
        currentBinding.confirmText.setTextColor(textColor)

        // With no selection a fixed prompt is shown, and the function returns before any avatar is
        // loaded.
        if (selectedValue == null) {
            currentBinding.confirmText.setText(2131888987)
            return
        }

        avatarLoader.invoke(currentBinding.avatarView, selectedValue.headImage)
        val formatRes = if (pickerState?.mode == PrivacySetting.FRIENDS) 2131889022 else 2131889023
        // The format string gets the selected user's name from displayName, with its text chosen
        // by mode.
        currentBinding.confirmText.text = getString(formatRes, displayName(selectedValue))
    }

    fun updatePasteVisibility() {
        val currentBinding = binding ?: return
        val editText = currentBinding.editText
        val text = editText.text
        var showPaste = false

        // The paste row can appear only while the field is empty.
        if (text.isNullOrEmpty()) {
            // Any exception thrown while reading the clipboard description counts as an empty
            // clipboard.
            val description: ClipDescription? = runCatching {
                clipboardManager?.primaryClipDescription
            }.getOrNull()
            // Only a primary clip offering plain text or HTML shows the paste row.
            showPaste = description != null && (
                description.hasMimeType("text/plain") ||
                    description.hasMimeType("text/html")
                )
        }

        // The clear button is the opposite of the empty-field case: it shows whenever the field
        // has text.
        currentBinding.clearButton.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        currentBinding.pasteRow.visibility = if (showPaste) View.VISIBLE else View.GONE
        currentBinding.searchBar.setBackgroundResource(
            if (editText.hasFocus()) 2131231513 else 2131231512
        )
    }

    fun runSearch(force: Boolean) {
        // Any earlier search is cancelled first, even when the branches below return without
        // starting a new one.
        searchJob?.cancel()
        val query = UserIdParser.parseUserId(searchQuery)

        // The blank check uses the raw query, so whitespace alone resets to the entry state.
        if (searchQuery.isBlank()) {
            searchState = SearchState.AgencyEntry
            refreshUi()
            return
        }

        // Text that does not parse as a user ID is stored as a finished search with no users. For
        // "abc", searchState becomes SearchResult("abc", []), and buildListItems shows only
        // matching friends, or NO_USER if there are none.
        if (query == null) {
            searchState = SearchResult(searchQuery, emptyList())
            refreshUi()
            return
        }

        val currentResult = searchState as? SearchResult
        // A result for the same parsed query is kept as is, so no new search starts. The force
        // flag only reaches the loader.
        if (currentResult?.query == query) {
            refreshUi()
            return
        }

        // While the search runs, buildListItems shows a result header with one placeholder
        // divider.
        searchState = SearchState.AgencyPicker
        refreshUi()
        searchJob = viewLifecycleOwner.lifecycleScope.launch {
            SearchUsersLoader.load(force, this@FriendPickerDialog, query)
        }
    }

    fun setQuery(text: String, preview: Boolean) {
        val currentBinding = binding ?: return
        isSettingText = true
        currentBinding.editText.setText(text)
        // The cursor is placed after the last character of the new text.
        currentBinding.editText.setSelection(text.length)
        isSettingText = false
        searchQuery = text

        // Only ANYONE mode searches remotely. Other modes filter the already loaded friends
        // through refreshUi.
        if (pickerState?.mode == PrivacySetting.ANYONE) {
            runSearch(preview)
        } else {
            refreshUi()
        }

        updatePasteVisibility()
    }

    fun showFriendsView() {
        val currentBinding = binding ?: return
        // Back presses no longer reach sheetController once the main panel is shown.
        sheetController.isEnabled = false
        currentBinding.infoPanel.visibility = View.GONE
        currentBinding.mainPanel.visibility = View.VISIBLE
    }

    fun buildListItems(actionMode: PrivacySetting): ArrayList<ListItem> {
        // The fields are copied into locals so that one build reads one consistent set of values.
        val query = searchQuery
        val state = searchState
        val friendsState = friendsState
        val recentUsers = recentUsers
        val userId = userId
        val selectedId = selectedUser?.userId
        val items = ArrayList<ListItem>()
        val loadedUsers = friendsState as? LoadedUsers
        var allUsers = loadedUsers?.users ?: emptyList()
        val trimmedQuery = query.trim()

        if (actionMode == PrivacySetting.FRIENDS) {
            // FRIENDS mode shows three placeholder dividers while the friends list is still in its
            // initial state, and an error row when friendsState is RecentUsersEmpty.
            if (friendsState == RecentUsersState.CachedFamilyState) {
                repeat(3) {
                    items.add(ListItemDivider)
                }
                return items
            }

            if (friendsState == RecentUsersState.RecentUsersEmpty) {
                items.add(EmptyItem(SearchEmpty.ERROR))
                return items
            }

            if (trimmedQuery.isNotEmpty()) {
                allUsers = allUsers.filter { user -> UserIdParser.matches(user, trimmedQuery) }
            }

            UserIdParser.addRows(items, userId, selectedId, CardRow.FRIENDS, allUsers)
            // The empty message depends on the query. With no query it says the user has no
            // friends, and with a query it says no friend matched.
            if (allUsers.isEmpty()) {
                items.add(
                    EmptyItem(
                        if (trimmedQuery.isEmpty()) SearchEmpty.NO_FRIENDS else SearchEmpty.NO_FRIEND_MATCH,
                    )
                )
                return items
            }

            return items
        }

        // This branch handles any mode other than FRIENDS with an empty trimmed query. The user's
        // own entry is removed from the recent list, the remaining recent users come first, and
        // all friends follow.
        if (trimmedQuery.isEmpty()) {
            val filteredRecent = recentUsers.filter { it.userId != userId }
            if (filteredRecent.isNotEmpty()) {
                items.add(HeaderItem(CardRow.RECENT))
                items.add(RecentsState(filteredRecent, selectedId))
            }

            UserIdParser.addRows(items, userId, selectedId, CardRow.FRIENDS, allUsers)
            // If nothing was added, the result depends on friendsState. While it is still the
            // initial state, three placeholders stand in for the list. Once friends have loaded,
            // even if the list is empty, a hint row is shown instead.
            if (items.isEmpty()) {
                if (friendsState != RecentUsersState.CachedFamilyState) {
                    items.add(EmptyItem(SearchEmpty.HINT))
                    return items
                }
                repeat(3) {
                    items.add(ListItemDivider)
                }
            }
            return items
        }

        val currentResult = state as? SearchResult
        val searchedUsers = currentResult?.users ?: emptyList()
        val searchedIds = searchedUsers.map { it.userId }.toHashSet()
        // Friends already present in the search results are not listed twice.
        val friendMatches = allUsers.filter { user ->
            !searchedIds.contains(user.userId) && UserIdParser.matches(user, trimmedQuery)
        }

        // Friend matches follow in every state, so a failed or pending search still lists matching
        // friends below the error or placeholder.
        when (state) {
            SearchState.AgencyEntry, SearchState.AgencyPicker -> {
                items.add(HeaderItem(CardRow.RESULT))
                items.add(ListItemDivider)
            }
            SearchState.SearchFailed -> items.add(EmptyItem(SearchEmpty.ERROR))
            is SearchResult ->
                UserIdParser.addRows(items, userId, selectedId, CardRow.RESULT, searchedUsers)
        }

        UserIdParser.addRows(items, userId, selectedId, CardRow.FRIEND_MATCHES, friendMatches)
        // NO_USER is added only after a finished search in which neither the searched users nor
        // the friend matches contain anyone.
        if (currentResult != null && searchedUsers.isEmpty() && friendMatches.isEmpty()) {
            items.add(EmptyItem(SearchEmpty.NO_USER))
        }

        return items
    }

    companion object {
        /**
         * The first usable value wins. A decoded nickname that is not blank comes first, then
         * displayId, then the numeric id. With a blank nickname, a null displayId and userId 42,
         * the result is "42".
         */
        fun displayName(user: SearchUserModel): String {
            return NicknameFormatter.decodeText(user.nickName).takeIf { !it.isBlank() }
                ?: user.displayId
                ?: user.userId.toString()
        }
    }
}
