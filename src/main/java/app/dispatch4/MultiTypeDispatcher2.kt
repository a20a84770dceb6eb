package app.dispatch4

import androidx.viewbinding.ViewBindings
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import android.content.Context
import android.util.SparseArray
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkDatabase_Impl
import androidx.work.impl.model.WorkGenerationalId
import app.network.ApiClient
import app.network.MomentApi
import app.cardgame.core.CardTableMapper
import cardgame.SeatNameResolver
import app.cardgame.core.TeamSide
import com.solvifen.app.core.network.model.CreateDynamicCommentRequestDto
import com.solvifen.app.core.network.model.CreateDynamicPostRequestDto
import com.solvifen.app.core.network.model.DynamicCommentDto
import com.solvifen.app.core.network.model.LikeToggleRequestDto
import com.solvifen.app.core.network.model.UpdateDynamicPostRequestDto
import com.solvifen.app.core.ui.loading.LoadingOverlayView
import com.solvifen.app.feature.auth.complete.CompleteProfileActivity
import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot
import app.util3.AppUtils
import country.Country
import country.CountryPickListener
import mapping.Mappers
import app.dynamic.comments.DynamicCommentModel
import app.dynamic.comments.ReplyTarget
import notices.MomentNotice
import notices.NoticeKind
import app.voice.room.SortKeyComparator
import app.post.DynamicPostModel
import repository.CommentDeleteResult
import repository.CommentPage
import repository.PagedResult
import app.cardgame2.CardWindowPerson
import app.session2.UserSession2 as SessionStore
import app.layout.Seat
import tracking.TrackCategory
import tracking.Tracker

/**
 * MultiTypeDispatcher's roles of another version: the Trix table's seat map (its only reader is
 * the Trix module's CardGameOverlay, kept out for good; it reads `seat.occupant`/`seat.index` and a `SeatNameResolver`
 * that the program's card snapshot does not have) and the complete-profile country pick (`CountryPickListener`,
 * `profileDraft`, `renderCountry`, `tracking.Tracker`, which stand in no file). Nothing builds or calls them. Kept
 * out of the build, under its own name so the two never meet.
 */
class MultiTypeDispatcher2(@JvmField val kind: Int, @JvmField var primary: Any?, @JvmField var secondary: Any?) : CountryPickListener {

    /** 좌석별 표시 이름/아바타/팀 관계 매핑. */
    fun buildSeatMap(snapshot: CardGameSnapshot): LinkedHashMap<Int, CardWindowPerson> {
        val viewer = CardTableMapper.viewerSeat(snapshot)
        val isHost = CardTableMapper.isViewerSeated(snapshot)
        val partnership = snapshot.config?.mode == "partnership"
        val teams = snapshot.teams
        // Team relations are only computed in partnership mode with exactly two teams. Otherwise
        // every seat gets NONE.
        val pairedTeams = partnership && teams.size == 2

        // If the viewer is in no team this is -1. A seat that is also in no team then compares
        // equal and is marked US.
        val viewerTeamIdx = teams.indexOfFirst { it.contains(viewer) }

        val out = LinkedHashMap<Int, CardWindowPerson>()
        for (seat in snapshot.seats) {
            if (seat.occupant == null) continue
            // Only the host viewer's own seat shows the name held in primary, not the resolver's
            // name.
            val useHostName = isHost && seat.index == viewer
            val (name, avatar) = (secondary as SeatNameResolver).invoke(seat.index) as Pair<String?, String?>
            val relation = when {
                !pairedTeams -> TeamSide.NONE
                else -> {
                    val idx = teams.indexOfFirst { it.contains(seat.index) }
                    if (idx == viewerTeamIdx) TeamSide.US else TeamSide.THEM
                }
            }
            val displayName = if (useHostName) primary as String? else name
            out[seat.index] = CardWindowPerson(displayName.orEmpty(), avatar, relation, useHostName)
        }
        return out
    }

    override fun onCountrySelected(country: Country) {
        val category = TrackCategory.UI
        Tracker.track(category, "country.picker.selected", mapOf("id" to country.id, "iso2" to country.iso2))
        val activity = primary as CompleteProfileActivity
        // The draft is replaced by a copy with the new country, and the country label is then
        // redrawn from that draft.
        activity.profileDraft = activity.profileDraft.copy(country = country)
        activity.renderCountry(secondary as TextView)
    }
}
