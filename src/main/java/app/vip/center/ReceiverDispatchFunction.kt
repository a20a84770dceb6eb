/*
 * Maps an integer selector to one UI action and runs it against a receiver that was stored when
 * the callback was built. Each invocation casts the receiver to the type its selector expects and
 * then starts a VIP center reload, clears a cached snapshot key, shows a seating reminder dialog,
 * plays a pass effect, refreshes a view model, finishes an activity or opens a toolbar list
 * dialog. Any selector that matches no listed value falls through to a members view model refresh.
 * A receiver whose type does not match its selector, or a null receiver, fails the cast at
 * runtime.
 */
package app.vip.center

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import app.dialog.AlertDialogBuilder
import app.effects.EffectPlayer
import app.fragments.SeatListFragment
import app.vip.center.VipDialogDismissListener
import app.bridge.DelayedInvoker
import app.game.SnapshotHolder
import app.game.render.BoardRenderer
import app.bridge.CardGameRenderer
import app.dordemex.archive.ArchiveDetailViewModel
import app.dordemex.archive.ArchiveViewModel
import app.dordemex.archive.EarningsViewModel
import app.dordemex.broker.BrokerEarningsViewModel
import app.broker.agency.BrokerMembersViewModel
import app.broker.agency.BrokerViewModel
import app.agency.ActivityStyler
import app.agency.PortalColor
import app.agency.ToolbarItem
import app.voice.seat.Seated
import app.util.HashCombiner

import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveActivity
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveDetailActivity
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexEarningsActivity
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerActivity
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerEarningsActivity
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerMembersActivity
import com.solvifen.app.feature.vip.ui.VipCenterActivity

import kotlinx.coroutines.launch

/** Runs one of several bound callbacks on [receiver], chosen by [switchId]. */
class ReceiverDispatchFunction(private val switchId: Int, private val receiver: Any?) : () -> Unit {
  override fun invoke() {
    when (switchId) {
      0 -> run {
        val activity = receiver as VipCenterActivity
        VipCenterActivity.initialTabIndex
        // The reload is started here, and the coroutine launched below receives its deferred
        // result together with the activity.
        val deferred = activity.viewModel.loadVipCenter(true, true)
        activity.lifecycleScope.launch(block = PullRefreshCoroutine(deferred, activity))
      }

      1 -> (receiver as SnapshotHolder).lastSnapshotKey = null
      2 -> run {
        val view = receiver as SeatListFragment
        // With no context, no dialog can be inflated, so the case exits quietly.
        val context = view.resolveContext() ?: return@run
        val items = view.items
        // The loop counts items whose state is not Seated. For example, five items with two seated
        // give a count of 3, and that count is formatted into the message text.
        var unSeatedCount = 0
        for (item in items) {
          if (item.state !is Seated) {
            unSeatedCount++
          }
        }
        // The dialog is shown only when reminders are not suppressed, at least one item is
        // unseated and no dialog is already held. A count of zero or an existing dialog does
        // nothing.
        val suppressed = view.reminderSuppressed
        if (!suppressed) {
          if (unSeatedCount != 0) {
            val dialog = view.dialog
            if (dialog == null) {
              val layout = LayoutInflater.from(context).inflate(2131558608, null as ViewGroup?, false)
              layout.findViewById<TextView>(2131365488).text = view.stringOf(2131890313)
              layout.findViewById<TextView>(2131365255).text = view.formatString(arrayOf<Any>(unSeatedCount.toString()), 2131890312)
              layout.findViewById<TextView>(2131362106).text = view.stringOf(2131890311)
              // The dialog is cancelable and its window is styled before the click and dismiss
              // listeners are attached.
              val reminderDialog = AlertDialogBuilder(context).setView(layout).cancelable(true).create()
              val window = reminderDialog.window
              if (window != null) HashCombiner.styleWindow(0, window)
              layout.findViewById<View>(2131362078).setOnClickListener(CachedFamilyState(reminderDialog, 6))
              layout.findViewById<View>(2131362106).setOnClickListener(ClickDispatcher(reminderDialog, 10, view))
              reminderDialog.setOnDismissListener(VipDialogDismissListener(view, reminderDialog, 0))
              // Storing the dialog before showing it makes a repeated invocation hit the null
              // check above and skip creating a duplicate.
              view.dialog = reminderDialog
              reminderDialog.show()
            }
          }
        }
      }

      3 -> run {
        val renderer = receiver as CardGameRenderer
        val module = renderer.screen
        // A null screen ends the case before any pass state changes.
        val screen = module ?: return@run
        val suppressed = renderer.suppressPass
        if (!suppressed) {
          val passOnly = renderer.passOnlyTurn
          if (passOnly) {
            // The flag is set before the effect starts, so further invocations skip this block
            // until something else clears suppressPass.
            renderer.suppressPass = true
            val tableView = screen.tableView
            val position = tableView.frameScheduler.position()
            val scale = renderer.scale
            // The tap view gets the scheduler's current position and the renderer's scale before
            // the table view is stopped.
            renderer.tapView.update(position, scale, false)
            tableView.stop()
            // The same delayed callback is passed to the effect player in both callback slots.
            val passCallback = DelayedInvoker(renderer, 8, tableView)
            EffectPlayer.play(screen.toolbar, "pass", null, passCallback, passCallback, 6)
          }
        }
      }

      4 -> (receiver as BoardRenderer).lastSnapshotKey = null
      5, 6, 8 -> (receiver as ArchiveViewModel).refresh()
      7 -> (receiver as DordeMexArchiveActivity).finish()
      9, 10, 12 -> (receiver as ArchiveDetailViewModel).refresh()
      11 -> (receiver as DordeMexArchiveDetailActivity).finish()
      13, 14, 16 -> (receiver as EarningsViewModel).refresh()
      15 -> (receiver as DordeMexEarningsActivity).finish()
      17 -> run {
        val activity = receiver as DordeMexBrokerActivity
        val companion = DordeMexBrokerActivity.companion
        val styledActivities = ActivityStyler.companion
        // Four toolbar entries are shown in a green list dialog whose title string comes from the
        // activity.
        ActivityStyler.showListDialog(activity, listOf(ToolbarItem(2131232275, 2131887811, 2131887810), ToolbarItem(2131232277, 2131887817, 2131887816), ToolbarItem(2131232260, 2131887813, 2131887812), ToolbarItem(2131232261, 2131887815, 2131887814)), activity.getString(2131887818), PortalColor.GREEN)
      }

      18, 19, 21 -> (receiver as BrokerViewModel).refresh()
      20 -> (receiver as DordeMexBrokerActivity).finish()
      22, 23, 25 -> (receiver as BrokerEarningsViewModel).refresh()
      24 -> (receiver as DordeMexBrokerEarningsActivity).finish()
      26, 27 -> (receiver as BrokerMembersViewModel).refresh()
      28 -> (receiver as DordeMexBrokerMembersActivity).finish()
      else -> (receiver as BrokerMembersViewModel).refresh()
    }
  }
}
