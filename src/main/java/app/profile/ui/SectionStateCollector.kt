/*
 * Renders the profile sections of a GiftsFragment from flow values, with one integer branch per
 * kind of value. Branch 0 takes the profile state, refreshes the avatar-frame payload and starts
 * the page, user list and gift loads for that user. Branches 1, 2 and the rest fill the gifts,
 * frames and cars sections. Each of these shows either its list or its empty view, and gives its
 * adapter at most four items. The binding must still exist when a list value arrives, because it
 * is read with !!.
 */
package app.profile.ui

import android.view.View
import app.badge.AvatarFrameSummary
import app.badge.CarSummary
import app.badge.GiftSummaryModel
import app.badge.ProfileBadgeState
import app.badge.ProfileSuccess
import kotlinx.coroutines.flow.FlowCollector

/**
 * branch is fixed at construction, and every emitted value is cast to the type its branch expects,
 * so the wrong flow for a branch throws a ClassCastException.
 */
class SectionStateCollector(
    val fragment: GiftsFragment,
    val branch: Int,
) : FlowCollector<Any?> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (branch) {
            0 -> {
                val state = value as ProfileBadgeState
                // States other than ProfileSuccess are ignored here, and nothing shown is cleared
                // for them.
                if (state is ProfileSuccess) {
                    val profile = state.profile
                    // The payload is null when headImage is null, empty or all spaces; for
                    // example, " a.png " becomes "a.png".
                    fragment.framesAdapter.payload = profile.headImage?.trim()?.takeIf {
                        it.isNotEmpty()
                    }
                    // Every existing frame row is marked as changed so it rebinds with the new
                    // payload; the call is skipped when the adapter is empty.
                    if (fragment.framesAdapter.itemCount > 0) {
                        fragment.framesAdapter.notifyItemRangeChanged(
                            0,
                            fragment.framesAdapter.itemCount,
                        )
                    }
                    // A user id that is not a number becomes 0, and the three loads below still
                    // run with 0; for example, "abc" gives 0.
                    val userId = profile.userId.toIntOrNull() ?: 0
                    fragment.viewModel.loadPage(
                        page = userId,
                        forceRefresh = false,
                        // The gifts page shows no refresh state, so the load's result needs no answer.
                        onLoaded = {},
                    )
                    fragment.viewModel.loadUserList(userId)
                    fragment.viewModel.loadGiftListCoroutine(userId)
                }
            }

            1 -> {
                val gifts = value as List<GiftSummaryModel>
                // The binding is read with !!, so a value that arrives after the fragment's view
                // is gone throws here.
                with(fragment.binding!!) {
                    if (gifts.isEmpty()) {
                        rvGifts.visibility = View.GONE
                        sectionGiftsEmpty.visibility = View.VISIBLE
                    } else {
                        sectionGiftsEmpty.visibility = View.GONE
                        rvGifts.visibility = View.VISIBLE
                        // The gifts of the highest ticket value first, keeping the first four; for
                        // values 5, 1, 9, 3, 7 the list shows 9, 7, 5, 3.
                        val sortedGifts = gifts.sortedWith(
                            Comparator { a, b ->
                                b.ticket.compareTo(a.ticket)
                            },
                        ).take(4)
                        fragment.giftsAdapter.submitList(sortedGifts)
                    }
                }
            }

            2 -> {
                val state = value as List<AvatarFrameSummary>
                with(fragment.binding!!) {
                    // Inactive frames are dropped before the empty check, so a list where every
                    // frame is inactive shows the empty section.
                    val activeFrames = state.filter(AvatarFrameSummary::isActive)
                    if (activeFrames.isEmpty()) {
                        rvFrames.visibility = View.GONE
                        sectionFramesEmpty.visibility = View.VISIBLE
                        return@with
                    }
                    sectionFramesEmpty.visibility = View.GONE
                    rvFrames.visibility = View.VISIBLE
                    // Fewest remaining days first (the earliest expiry; one that never expires
                    // last), ties broken by name and then id, so the order is stable; only four
                    // are shown.
                    val sortedFrames = activeFrames.sortedWith(
                        Comparator { a, b ->
                            compareValuesBy(
                                a,
                                b,
                                { it.expiresAt ?: Long.MAX_VALUE },
                                AvatarFrameSummary::name,
                                AvatarFrameSummary::id,
                            )
                        },
                    )
                    // The list is cut to four only after sorting, so the four frames that expire
                    // first are the ones shown.
                    fragment.framesAdapter.submitList(sortedFrames.take(4))
                }
            }

            else -> {
                // Any branch other than 0, 1 or 2 treats the value as a list of cars.
                val state = value as List<CarSummary>
                with(fragment.binding!!) {
                    val activeCars = state.filter(CarSummary::isActive)
                    if (activeCars.isEmpty()) {
                        rvCars.visibility = View.GONE
                        sectionCarsEmpty.visibility = View.VISIBLE
                        return@with
                    }
                    sectionCarsEmpty.visibility = View.GONE
                    rvCars.visibility = View.VISIBLE
                    // Same order as frames: for cars expiring at 50, never (null) and 20, the
                    // order is 20, 50, then the car that never expires.
                    val sortedCars = activeCars.sortedWith(
                        Comparator { a, b ->
                            compareValuesBy(
                                a,
                                b,
                                { it.expiresAt ?: Long.MAX_VALUE },
                                CarSummary::name,
                                CarSummary::id,
                            )
                        },
                    )
                    fragment.carsAdapter.submitList(sortedCars.take(4))
                }
            }
        }
    }
}
