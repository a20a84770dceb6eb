/*
 * Turns taps on the add-broker screen into actions chosen by kind. It can go back, change the
 * percent through the view model, toggle the agreed flag, finish the screen, or open the invite
 * screen with the typed query. Any unlisted kind opens the invite screen.
 */
package app.dordemex.brokers

import android.content.Intent
import android.os.SystemClock
import android.view.View
import app.click.ClickThrottle
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexAddBrokerActivity
import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInviteActivity
import kotlinx.coroutines.flow.update

// Kinds 4–8, which no file constructs, stand in BrokerActionClickListener2.
class BrokerActionClickListener(

    val activity: DordeMexAddBrokerActivity,

    val kind: Int,

) : View.OnClickListener {



    override fun onClick(view: View) {

        when (kind) {

            // Goes through the dispatcher, so any enabled back callbacks run before the default
            // back behaviour.
            0 -> activity.onBackPressedDispatcher.onBackPressed()

            1 -> activity.getViewModel().changePercent(false)

            2 -> activity.getViewModel().changePercent(true)

            3 -> {

                val viewModel = activity.getViewModel()

                // Negates the current value, so each tap flips agreed between true and false.
                val agreed = !activity.getViewModel().uiState.value.agreed

                viewModel.uiState.update { it.copy(agreed = agreed) }

            }

            9 -> activity.finish()

            else -> {

                // Throws ClassCastException if tertiary is not an EditText, and an empty field
                // yields an empty query.
                val query = (activity.binding.componentHolder.tertiary as android.widget.EditText).text?.toString()?.trim()

                val intent = Intent(activity, DordeMexInviteActivity::class.java)

                    .putExtra("role", "owner")

                    .putExtra("query", query)

                // Ignores taps that come within 600 ms of the last opened screen.
                val now = SystemClock.elapsedRealtime()

                if (now - ClickThrottle.lastClickTime >= 600L) {

                    // Stamps the time before starting the activity, so a second tap at now+599 is
                    // dropped while one at now+600 passes.
                    ClickThrottle.lastClickTime = now

                    activity.startActivity(intent)

                }

            }

        }

    }

}
