/*
 * Acts as several callback types at once, with index and the two untyped references supplying the
 * objects each method casts. perform selects an item at position index + 1. onResult launches a
 * consent handler in the activity's lifecycle scope. invoke forwards an item change to an
 * observer. onApplyWindowInsets is the only method that reads kind, and it branches on it to pad,
 * resize or re-margin views from the current insets. Each role depends on first and second holding
 * exactly the types that its method casts to.
 */
package app.insets

import app.account.model.ConsentRequest
import app.account.remote.AccountRepository
import app.chat.deps.ChatInputDeps
import app.functions.Action
import app.functions.ValueCallback2
import app.items.ListItem
import app.items.ListItemObserver
import app.logtable.FilterHeaderViews
import app.selection.SelectableItem
import app.settings.ui.ConsentCallback
import app.settings.ui.ConsentDialogFragment
import app.tasks.PostAction
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.feature.levels.ui.LevelsActivity
import com.solvifen.app.feature.support.SupportChatActivity
import com.solvifen.app.ui.MainActivity
import kotlinx.coroutines.launch

/**
 * Shared callback whose behaviour is selected by [kind]; [first] and [second] hold the
 * references that the selected behaviour needs.
 *
 * As an insets listener it adjusts padding, margins or heights of views so that they follow
 * the status bar, system bars and keyboard insets.
 */
class WindowInsetsHandler : Action, ValueCallback2, OnApplyWindowInsetsListener, ConsentCallback {
    val kind: Int
    val index: Int
    val first: Any
    val second: Any

    /**
     * Fixes kind at 1; the two ListItems are the old and new values that invoke passes to the
     * observer.
     */
    constructor(index: Int, first: ListItem, second: ListItem) {
        kind = 1
        this.index = index
        this.first = first
        this.second = second
    }

    /**
     * The two general constructors differ only in whether index comes before or after second in
     * the parameter list; both keep the caller's kind.
     */
    constructor(first: Any, index: Int, second: Any, kind: Int) {
        this.kind = kind
        this.first = first
        this.index = index
        this.second = second
    }

    constructor(first: Any, second: Any, index: Int, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.index = index
    }

    override fun perform(): Any? {
        // The selection position is one past index, e.g. index 0 selects position 1.
        val position = index + 1
        (first as ItemSelectionHost).selector.select(second as SelectableItem, position, false)
        return null
    }

    override fun onResult(onResult: ConsentRequest) {
        val activity = first as MainActivity
        // A new repository is built from the activity for every result, and the handler runs as a
        // coroutine in the activity's lifecycle scope, so it is cancelled when that lifecycle
        // ends.
        val accountRepository = AccountRepository(activity)
        val scope = activity.lifecycleScope
        val dialog = second as ConsentDialogFragment
        scope.launch {
            activity.handleConsentResult(index, dialog, accountRepository, onResult)
        }
    }

    override fun invoke(value: Any?) {
        val observer = value as ListItemObserver
        observer.onItemChanged(index, first as ListItem, second as ListItem)
    }

    override fun onApplyWindowInsets(onApplyWindowInsets: View, onApplyWindowInsets1: WindowInsetsCompat): WindowInsetsCompat {
        when (kind) {
            2 -> {
                // The header's top padding follows the system bars; the bottom inset is handed to the callback.
                val i = onApplyWindowInsets1.getInsets(519)
                val appBar = (first as FilterHeaderViews).appBar
                // index is the base top padding, and the inset is added to it: with index 16 and a
                // top inset of 24, the app bar gets top padding 40.
                appBar.setPadding(
                    appBar.paddingLeft,
                    index + i.top,
                    appBar.paddingRight,
                    appBar.paddingBottom
                )
                // The cast is unchecked because function types are erased at runtime; second must
                // be a one-argument function.
                @Suppress("UNCHECKED_CAST")
                (second as ((Int?) -> Unit))(i.bottom)
                return onApplyWindowInsets1
            }
            3 -> {
                // Splits the insets between two views: the top inset becomes the first view's top
                // padding, and index plus the bottom inset becomes the second view's bottom
                // padding, with all other paddings kept.
                val i = onApplyWindowInsets1.getInsets(519)
                (first as View).setPadding((first as View).paddingLeft, i.top, (first as View).paddingRight, (first as View).paddingBottom)
                (second as View).setPadding((second as View).paddingLeft, (second as View).paddingTop, (second as View).paddingRight, index + i.bottom)
                return onApplyWindowInsets1
            }
            4 -> {
                // The top margin is index plus the top inset of type 1; the same params object is
                // assigned back to the top image so the new margin is applied.
                val topMargin = index + onApplyWindowInsets1.getInsets(1).top
                val marginLayoutParams = first as ViewGroup.MarginLayoutParams
                marginLayoutParams.topMargin = topMargin
                ((second as LevelsActivity).binding.topImage as ImageView).layoutParams = marginLayoutParams
                return onApplyWindowInsets1
            }
            5 -> {
                // The first view takes the top inset as padding, and its height becomes that inset
                // plus index, e.g. inset 24 and index 56 give height 80.
                val topInset = onApplyWindowInsets1.getInsets(1).top
                val topView = first as View
                topView.setPadding(topView.paddingLeft, topInset, topView.paddingRight, topView.paddingBottom)
                val layoutParams = topView.layoutParams as ViewGroup.LayoutParams
                layoutParams.height = topInset + index
                topView.layoutParams = layoutParams

                val emojiPanelManager = second as ChatInputDeps
                val messageList = emojiPanelManager.messageList
                // Read before the padding change below, so it describes the list as it was before
                // this insets pass.
                val isPanelOpen = (messageList.invoke() as View).visibility == 0 && (emojiPanelManager.isAtBottom.invoke() as Boolean)

                // The keyboard (IME) inset becomes the bottom padding of the input view.
                val imeBottom = onApplyWindowInsets1.getInsets(8).bottom
                // The old bottom padding is saved to tell whether the keyboard inset actually
                // changed.
                val oldPaddingBottom = onApplyWindowInsets.paddingBottom
                onApplyWindowInsets.setPadding(onApplyWindowInsets.paddingLeft, onApplyWindowInsets.paddingTop, onApplyWindowInsets.paddingRight, imeBottom)

                // When the keyboard inset is non-zero, a visible emoji panel is hidden.
                if (imeBottom > 0) {
                    if ((emojiPanelManager.emojiPanel.get() as View).visibility == 0) {
                        emojiPanelManager.setEmojiPanelVisible.invoke(false)
                    }
                }

                // The follow-up action is posted only when the inset changed and the list was
                // visible and at its bottom; post queues it to run later instead of inside this
                // insets pass.
                if (imeBottom != oldPaddingBottom && isPanelOpen) {
                    (messageList.invoke() as RecyclerView).post(PostAction(emojiPanelManager, 3))
                }

                return onApplyWindowInsets1
            }
            else -> {
                // Default kind: the top handling is the same as kind 5, but the bottom padding is
                // reset only when the keyboard inset differs from the current bottom padding.
                val type = onApplyWindowInsets1.getInsets(1)
                val topView = first as View
                topView.setPadding(topView.paddingLeft, type.top, topView.paddingRight, topView.paddingBottom)
                val layoutParams = topView.layoutParams as ViewGroup.LayoutParams
                layoutParams.height = index + type.top
                topView.layoutParams = layoutParams
                val activity = second as SupportChatActivity
                // Checked before the padding changes; canScrollVertically(1) being false means the
                // list cannot scroll further down.
                val atBottom = !activity.recycler.canScrollVertically(1)
                val imeBottom = onApplyWindowInsets1.getInsets(8).bottom
                if (imeBottom != onApplyWindowInsets.paddingBottom) {
                    onApplyWindowInsets.setPadding(onApplyWindowInsets.paddingLeft, onApplyWindowInsets.paddingTop, onApplyWindowInsets.paddingRight, imeBottom)
                    // Only a list that was already at its end gets the follow-up action.
                    if (atBottom) {
                        activity.recycler.post(PostAction(activity, 15))
                    }
                }

                return onApplyWindowInsets1
            }
        }
    }
}
