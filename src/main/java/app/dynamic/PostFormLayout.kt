/*
 * Finds the post-composer screen's views on the owning activity and wires them once in init:
 * toolbar title and subtitle, the add-image and publish clicks, a three-column image grid, inset
 * padding and a watcher on the content field. After that, the owner drives the display through
 * updateCounter for the image count, updateLengthText for the character count and setLoading while
 * work runs. Every view is looked up by id at construction, so the activity's content view must
 * already be set before this is created.
 */
package app.dynamic

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.refresh.BaseActivity
import app.logtable.ClickDispatcher
import app.ui.dialog.InsetsPaddingListener
import app.voice.room.DispatchingTextWatcher
import app.core.refresh.GridSpacingItemDecoration
import com.solvifen.app.R

class PostFormLayout(
    val owner: BaseActivity,
    titleResId: Int,
    subtitleResId: Int,
    val maxCount: Int,
    onAddImageClick: () -> Unit,
    onPublish: () -> Unit,
) {
    var onSubmit: (() -> Unit)? = null
    val editText: EditText = owner.findViewById(R.id.et_post_content)
    val subtitleText: TextView = owner.findViewById(R.id.tv_subtitle)
    val loadingContainer: View = owner.findViewById(R.id.loadingContainer)
    val recyclerView: RecyclerView = owner.findViewById(R.id.rv_selected_images)
    val submitButton: View = owner.findViewById(R.id.btn_publish)
    val maxCountTextView: TextView = owner.findViewById(R.id.tv_max_count)
    val lengthTextView: TextView = owner.findViewById(R.id.tv_content_length)
    /**
     * This is the limit compared against in updateLengthText. It is read once from resources, so
     * it stays fixed for this layout's lifetime.
     */
    val charLimit = owner.resources.getInteger(R.integer.text_char_limit)

    init {
        owner.findViewById<TextView>(R.id.toolbar_title).setText(titleResId)
        subtitleText.setText(subtitleResId)

        owner.findViewById<View>(R.id.btn_add_image)
            .setOnClickListener(ClickDispatcher(9, onAddImageClick))
        submitButton.setOnClickListener(ClickDispatcher(10, onPublish))
        // The column count 3 here must match the span count given to GridSpacingItemDecoration
        // below, or the spacing math would not line up with the columns.
        recyclerView.layoutManager = GridLayoutManager(owner, 3)
        recyclerView.itemAnimator = null
        recyclerView.addItemDecoration(
            GridSpacingItemDecoration(3, (4 * owner.resources.displayMetrics.density).toInt())
        )

        ViewCompat.setOnApplyWindowInsetsListener(
            owner.findViewById(R.id.root_container),
            InsetsPaddingListener(
                owner.findViewById(R.id.appBarLayout),
                16,
                owner.findViewById(R.id.bottomBar)
            )
        )
        // The watcher receives this layout, so text edits can reach its methods.
        editText.addTextChangedListener(DispatchingTextWatcher(this, 20))
        // Called once here so the length line is filled in before the user types anything.
        updateLengthText()
    }

    fun updateCounter(count: Int) {
        // The text is built from the same format resource as the length line, given the current
        // count and maxCount.
        maxCountTextView.text = owner.getString(R.string.settings_app_version_placeholder, count, maxCount)
        submitButton.isEnabled = count < maxCount
        // Alpha follows isEnabled as just set, so a disabled button is always drawn at 0.35 and an
        // enabled one fully opaque.
        submitButton.alpha = if (submitButton.isEnabled) 1f else 0.35f
    }

    fun updateLengthText() {
        // A null Editable counts as length 0, so the line still shows 0 before any text exists.
        val length = editText.text?.length ?: 0
        lengthTextView.text = owner.getString(R.string.settings_app_version_placeholder, length, charLimit)
        // The color turns red once length is at or above charLimit, not only when it is over.
        lengthTextView.setTextColor(
            owner.getColor(
                if (length >= charLimit) R.color.accentRed else R.color.textSecondary
            )
        )
    }

    /**
     * Only the overlay and the text field change here; the submit button's state is left to
     * updateCounter.
     */
    fun setLoading(loading: Boolean) {
        loadingContainer.visibility = if (loading) View.VISIBLE else View.GONE
        editText.isEnabled = !loading
    }
}
