package cybeza

import com.solvifen.app.R
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.network.ApiClient
import app.entertainment.room.ListClickListener
import app.util3.AppUtils

/**
 * Picker that lets the user switch the voice room's identity category.
 *
 * Layout — header with a close button, a vertical list of identity
 * options, a failed state with a Retry button, and a Save button.
 * Each option row shows a check mark while it is the picked one. The
 * Save button stays disabled until the user picks a non-current id.
 *
 * Network: when the view is created the category list is fetched via
 * `getVoiceCategories()`.
 *
 * Save flow: `updateRoomIdentity` is sent with only the new identity id.
 * On success the returned identity is handed to the parent
 * [RoomIdentityDialog] and the picker is dismissed.
 */
class IdentityPickerFragment : BaseFragment() {

























    /**
     * Read from arguments in onCreate; a missing key gives 0.
     */
    var roomId: Int = 0

    var viewerUserId: Int = 0









    /** Identity id currently set on the room — drives the initial check mark. */
    var currentId: Int? = null

    /**
     * User's pending pick — starts at [currentId]. Save stays disabled
     * while this is null OR equals [currentId] (no diff to commit).
     */
    var pickedId: Int? = null

    /**
     * True while a save request is running; refreshSaveState keeps Save disabled until it is
     * cleared.
     */
    var saving = false








    lateinit var optionsLayout: android.widget.LinearLayout

    lateinit var progressView: android.view.View

    lateinit var failedView: android.view.View

    lateinit var saveButton: android.widget.TextView












    override fun onCreate(savedInstanceState: android.os.Bundle?) {

        super.onCreate(savedInstanceState)

        val args = requireArguments()

        roomId = args.getInt("room_id")

        viewerUserId = args.getInt("viewer_user_id")

        // Zero or negative ids count as no current identity, so a missing argument (0) becomes
        // null.
        currentId = args.getInt(ARG_CURRENT_ID, 0).takeIf { it > 0 }

        // Restore the pending pick across recreation; fall back to the
        // current id when none was saved.
        pickedId = savedInstanceState?.getInt(STATE_PICKED)?.takeIf { it > 0 } ?: currentId

    }

















    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: android.os.Bundle?
    ): android.view.View = inflater.inflate(R.layout.fragment_identity_picker, container, false)















    override fun onSaveInstanceState(outState: android.os.Bundle) {

        super.onSaveInstanceState(outState)

        // A null pick is stored as 0, which onCreate reads back as no pick and replaces with
        // currentId.
        outState.putInt(STATE_PICKED, pickedId ?: 0)

    }























    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        optionsLayout = view.findViewById(R.id.identity_options)

        progressView = view.findViewById(R.id.identity_progress)

        failedView = view.findViewById(R.id.identity_failed)

        saveButton = view.findViewById(R.id.btn_save)

        view.findViewById<android.view.View>(R.id.btn_close)
            .setOnClickListener(OptionClickListener(this, ACTION_CLOSE))

        // Retry re-fetches the category list after a failed load.
        view.findViewById<android.view.View>(R.id.btn_retry)
            .setOnClickListener(OptionClickListener(this, ACTION_RETRY))

        // Set up after saveButton is assigned, since the listener reads it on every tap.
        saveButton.setOnClickListener(OptionClickListener(this, ACTION_SAVE))

        // Runs after the lateinit views are bound; loadCategories touches them right away.
        loadCategories()

    }
















    /**
     * Fetch the category list and rebuild the option rows. The
     * failed-retry path just calls this again. Each row's tag stores the
     * server-side category id, which [refreshSaveState] compares with
     * [pickedId].
     */
    fun loadCategories() {

        // Both states are reset first so a retry hides the failed view while the request runs.
        progressView.visibility = android.view.View.VISIBLE

        failedView.visibility = android.view.View.GONE

        // Scoped to the view lifecycle, so a fetch still running when the view goes away is
        // cancelled before it touches views.
        viewLifecycleOwner.lifecycleScope.launch {

            // Any failure, thrown or null, becomes null and shows the failed state with Retry.
            val categories = runCatching {

                ApiClient.lantaRenApi().getVoiceCategories()

            }.getOrNull()















            progressView.visibility = android.view.View.GONE

            if (categories == null) {

                failedView.visibility = android.view.View.VISIBLE

                return@launch

            }













            // Clears old rows so a retry after a partial or earlier load does not duplicate
            // options.
            optionsLayout.removeAllViews()

            val inflater = android.view.LayoutInflater.from(requireContext())

            categories.forEach { category ->

                val row = inflater.inflate(

                    R.layout.item_identity_option, optionsLayout, false

                )

                // The boxed id is compared by equality with pickedId in refreshSaveState.
                row.tag = category.id


















                val title = row.findViewById<android.widget.TextView>(R.id.identity_option_title)

                title.text = AppUtils.translateCategoryTitle(requireContext(), category.title)

                row.setOnClickListener(ListClickListener(this@IdentityPickerFragment, 21, category))

                optionsLayout.addView(row)

            }

            // Applied once all rows exist so the check mark for the current pick shows right after
            // loading.
            refreshSaveState()
        }

    }

























    /**
     * Visual selection refresh. Each row's selected state and the
     * visibility of its check mark ([R.id.identity_check]) follow
     * whether the row is the picked one.
     *
     * Also re-evaluates the Save button — it lights up only when the
     * user has actually moved off the saved value and no save is running.
     */
    fun refreshSaveState() {

        for (index in 0 until optionsLayout.childCount) {

            val row = optionsLayout.getChildAt(index)

            // Rows whose tag matches no category, and every row when pickedId is null, stay
            // unselected.
            val isSelected = (row.tag == pickedId)


            row.isSelected = isSelected


            // INVISIBLE rather than GONE keeps the row width the same whether or not the check
            // mark shows.
            row.findViewById<android.view.View>(R.id.identity_check)
                .visibility = if (isSelected) android.view.View.VISIBLE else android.view.View.INVISIBLE

        }

        // Example: currentId 3, pickedId 5, not saving gives enabled; pickedId 3 or a save in
        // progress gives disabled.
        saveButton.isEnabled = !saving && pickedId != null && pickedId != currentId

    }



    private companion object {

        const val ARG_CURRENT_ID = "current_id"

        const val STATE_PICKED = "picked"

    }

}
