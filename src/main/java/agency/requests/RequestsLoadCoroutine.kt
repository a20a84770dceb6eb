/*
 * Collects the view model's state and redraws the requests screen for each emission. Each state
 * first drives the skeleton and loading binding. It then either shows a dialog that finishes the
 * activity on a recoverable error, or binds the rows: list or empty-label visibility, reused row
 * views, and per row the name, code, age, expiry, closed strip, busy state and click listeners.
 * Last, it shows or hides the offline banner, using requestCount shared with the activity so that
 * a failure is not repeated. It runs alongside refreshRequests under collectWhenStarted.
 */
package agency.requests

import android.view.View
import app.agency.ActivityStyler
import app.agency.MessageType
import app.buffer.AgeCalculator
import app.mirolix.BadgeTone
import app.ui.binding.ItemDordeMexRequestBinding
import app.ui.window.AgencyRowBinder
import app.util.RoundBuilder
import app.util.getMemberCodeText
import app.util2.AppUtils
import com.solvifen.app.R
import com.solvifen.app.feature.dordemex.ui.common.DordeMexSkeletonLayout
import com.solvifen.app.feature.dordemex.ui.requests.DordeMexRequestsActivity

internal suspend fun DordeMexRequestsActivity.loadRequests() {
    viewModel.stateFlow.collect { node ->
        if (!node.loading) {
            // The refresh indicator hides once a state is no longer loading; the safe call skips
            // this when no controller exists.
            refreshController?.scheduleHide()
        }

        val binding = this@loadRequests.binding
        val skeleton = binding.skeleton.root as DordeMexSkeletonLayout
        val avatarRow = binding.avatarRow
        val container = binding.container
        // Loading, skeleton and retry wiring go to RoundBuilder before anything else, so they
        // update even for states that return early below.
        RoundBuilder.bindLoadingState(node, skeleton, avatarRow, container, viewModel::refresh)

        if (node.hasRecoverableError()) {
            // A recoverable error replaces the list with a dialog whose action finishes the
            // activity.
            ActivityStyler.showActionDialog(
                this@loadRequests,
                MessageType.INFO,
                getString(R.string.my_agency_requests_unavailable_title),
                getString(R.string.my_agency_requests_unavailable_message),
                this@loadRequests::finish,
            )
            // Returning here skips row binding and the banner logic for this state only;
            // collection continues with the next emission.
            return@collect
        }

        val items = node.content
        // A null content list leaves the previous rows and visibility untouched; an empty list
        // hides the avatar and content area and shows the empty label.
        if (items != null) {
            binding.avatar.root.visibility = if (items.isNotEmpty()) View.VISIBLE else View.GONE
            binding.contentArea.visibility = if (items.isNotEmpty()) View.VISIBLE else View.GONE
            binding.emptyLabel.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE

            val rowsContainer = binding.rowsContainer
            // Row views are rebuilt only when the count changes, so with the same count the
            // existing views are rebound in place, e.g. three rows staying three reuse all three
            // views.
            if (rowsContainer.childCount != items.size) {
                rowsContainer.removeAllViews()
                repeat(items.size) {
                    val itemView = layoutInflater.inflate(R.layout.item_my_agency_request, rowsContainer, false)
                    rowsContainer.addView(itemView)
                    ItemDordeMexRequestBinding.bind(itemView)
                }
            }

            // One timestamp is read per emission so every row's age and expiry use the same
            // moment; createdAt is treated as seconds, hence the division by 1000.
            val now = System.currentTimeMillis()
            items.forEachIndexed { index, row ->
                val itemBinding = ItemDordeMexRequestBinding.bind(rowsContainer.getChildAt(index))
                // The extra slot shows on every row except the first.
                itemBinding.extraSlot.visibility = if (index == 0) View.GONE else View.VISIBLE

                val safeName = textOrPlaceholder(row.name)
                AgencyRowBinder.bindAvatarPlaceholder(
                    textSizeSp = 16.0f,
                    id = row.userId,
                    avatar = itemBinding.panel,
                    name = safeName,
                    imageUrl = row.avatar,
                )
                itemBinding.footer.text = safeName
                itemBinding.listView.text = getMemberCodeText(this@loadRequests, row.displayId)

                // A createdAt of zero or less counts as just created; otherwise 7,500 seconds
                // elapsed gives 7500/3600 = 2 hours, and a future createdAt clamps to 0.
                val createdHours =
                    if (row.createdAt <= 0L) {
                        0
                    } else {
                        val elapsedSeconds = (now / 1000L) - row.createdAt
                        (elapsedSeconds / 3600L).coerceAtLeast(0L).toInt()
                    }
                // Zero hours shows the just-now text instead of a plural count.
                itemBinding.primaryText.text =
                    if (createdHours <= 0) {
                        getString(R.string.my_agency_request_created_just_now)
                    } else {
                        AppUtils.getQuantityText(
                            pluralRes = R.plurals.my_agency_request_created_hours_ago,
                            count = createdHours,
                            context = this@loadRequests,
                        )
                    }

                // Requests expire 24 hours after creation; partial hours round up.
                val remainingHours =
                    if (row.createdAt <= 0L) {
                        null
                    } else {
                        // Example: 5,400 seconds left is at least an hour and gives
                        // (5400+3599)/3600 = 2 hours; 1,800 seconds left gives 0, the
                        // less-than-an-hour text; nothing left gives null.
                        val remainingSeconds = (row.createdAt + 24L * 60L * 60L) - (now / 1000L)
                        when {
                            remainingSeconds <= 0L -> null
                            remainingSeconds < 3600L -> 0
                            else -> ((remainingSeconds + 3599L) / 3600L).toInt()
                        }
                    }
                // A null remaining time, from a missing createdAt or an expired request, hides the
                // expiry label entirely.
                itemBinding.frameRoot.visibility = if (remainingHours == null) View.GONE else View.VISIBLE
                if (remainingHours != null) {
                    itemBinding.frameRoot.text =
                        if (remainingHours <= 0) {
                            getString(R.string.my_agency_request_expires_lt_hour)
                        } else {
                            AppUtils.getQuantityText(
                                pluralRes = R.plurals.my_agency_request_expires_in_hours,
                                count = remainingHours,
                                context = this@loadRequests,
                            )
                        }
                    // The icon gets explicit bounds because setCompoundDrawablesRelative uses the
                    // drawable's current bounds; mutate keeps the tint from reaching other users
                    // of the same drawable.
                    itemBinding.frameRoot.setCompoundDrawablesRelative(
                        itemBinding.frameRoot.context.getDrawable(R.drawable.ic_clock)
                            ?.mutate()
                            ?.also { icon ->
                                val density = itemBinding.frameRoot.context.resources.displayMetrics.density
                                // Converts 12dp to pixels, e.g. 24 px at density 2.0.
                                val size = (12f * density).toInt()
                                icon.setBounds(0, 0, size, size)
                                icon.setTint(itemBinding.frameRoot.context.getColor(R.color.my_agency_accent_yellow))
                            },
                        null,
                        null,
                        null,
                    )
                }

                // A closed row swaps the progress area for a red strip whose label is the error
                // message for its closed state.
                itemBinding.progressArea.visibility = if (row.closed == null) View.VISIBLE else View.GONE
                itemBinding.header.root.visibility = if (row.closed != null) View.VISIBLE else View.GONE
                if (row.closed != null) {
                    AgencyRowBinder.bindTabStrip(
                        strip = itemBinding.header,
                        tone = BadgeTone.RED,
                        iconRes = R.drawable.ic_target,
                        label = AgeCalculator.getErrorMessage(this@loadRequests, row.closed),
                    )
                }

                // A busy row disables both actions and dims the progress area to half opacity
                // while it stays in the list.
                itemBinding.secondaryText.isEnabled = !row.busy
                itemBinding.actionPanel.isEnabled = !row.busy
                itemBinding.progressArea.alpha = if (row.busy) 0.5f else 1f
                // Type 0 opens the approve confirmation and type 1 the reject one; fresh listeners
                // are set on every bind, so a reused view always acts on its current row.
                itemBinding.secondaryText.setOnClickListener(RequestActionClickListener(this@loadRequests, row, 0))
                itemBinding.actionPanel.setOnClickListener(RequestActionClickListener(this@loadRequests, row, 1))
            }
        }

        // The banner fires once per failed reload over shown rows: requestCount takes the failure count
        // inside the check so the same failure never shows it twice.
        if ((node.hasContentAndError() && node.failures != requestCount).also { changed ->
                if (changed) {
                    requestCount = node.failures
                }
            }) {
            // The offline banner's action retries through refresh.
            statusBarController.showOfflineBanner(viewModel::refresh)
        } else if (!node.hasContentAndError()) {
            // Hiding happens only once the content-with-error condition is gone; a repeated
            // failure count leaves the current banner untouched.
            statusBarController.hideBanner()
        }
    }
}
