/*
 * Lazily produces one of several values chosen by kind, casting source and holder to the types
 * that kind expects, so a mismatched pair fails with ClassCastException on invoke. Kinds 1, 2, 3,
 * 4, 8 and every unlisted kind return a ViewModelProvider.Factory through factoryOf. Kinds 5 and 6
 * resolve SharedPreferences or a DataStore file. Kinds 0, 7 and 9 run a side effect and return
 * Unit.
 */
package app.media.loader

import android.content.Context
import androidx.datastore.dataStoreFile
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.decode.DecodeTask
import app.media.edit.ReportFragment
import app.profile.relations.PageFragment
import app.badge.ProfileHomeFragment
import app.recharge.agency.RechargeAgencyFragment
import app.withdraw.PinResetFragment
import app.withdraw.WithdrawFlowSheet
import com.solvifen.app.core.network.model.WithdrawalDto
import com.solvifen.app.feature.wallet.financial.FinancialWithdrawHistoryActivity
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlin.jvm.internal.Lambda

/**
 * Function0 whose [invoke] dispatches on [kind] to one of several small producers.
 */
class LazyProvider(
    @JvmField val source: Any?,
    @JvmField val kind: Int,
    @JvmField val holder: Any?,
) : Lambda<Any?>(0), () -> Any? {

    /**
     * Nothing is cached here: each call repeats the work chosen by kind.
     */
    override fun invoke(): Any? {
        return when (kind) {
            8 -> factoryOf(holder as Lazy<*>, source as PinResetFragment)
            7 -> {
                val controller = this.source as m2.d_2
                val tracker = controller.a
                val listener = this.holder as m2.b_2
                synchronized(tracker.c) {
                    // The removal and the emptiness check share one synchronized block, so
                    // tracker.d() runs only for the call whose removal left tracker.d empty;
                    // removing an absent listener does not trigger it.
                    if (tracker.d.remove(listener) && tracker.d.isEmpty()) {
                        tracker.d()
                    }
                }
                Unit
            }
            4 -> factoryOf(holder as Lazy<*>, source as ReportFragment)
            2 -> factoryOf(holder as Lazy<*>, source as PageFragment)
            6 -> {
                val context = source as Context
                val name = (holder as h0.a_2).a
                val suffix = ".preferences_pb"
                // For a holder name of "settings" this yields "settings.preferences_pb".
                val fileName = name + suffix
                // dataStoreFile resolves the name under the app's files directory in its datastore
                // subfolder.
                context.dataStoreFile(fileName)
            }

            5 -> {
                val name = this.holder as String
                val context = this.source as Context
                // Mode 0 is Context.MODE_PRIVATE.
                val result = context.getSharedPreferences(name, 0)
                result
            }

            0 -> {
                val task = this.holder as DecodeTask
                val entity = this.source as SVGAVideoEntity
                SvgaParser.notifyComplete(entity, task.callback as ParseCallback?, task.key)
                Unit
            }

            3 -> factoryOf(holder as Lazy<*>, source as RechargeAgencyFragment)
            9 -> {
                val activity = source as FinancialWithdrawHistoryActivity
                activity.currentState = 0
                activity.showWithdrawalDetail(holder as WithdrawalDto)
                Unit
            }
            1 -> factoryOf(holder as Lazy<*>, source as ProfileHomeFragment)
            else -> factoryOf(holder as Lazy<*>, source as WithdrawFlowSheet)
        }
    }

    /** Prefers the lazily resolved owner's default factory, else the fallback's. */
    private fun factoryOf(
        lazy: Lazy<*>,
        fallback: HasDefaultViewModelProviderFactory,
    ): ViewModelProvider.Factory {
        // Reading value forces the Lazy, so the owner is resolved on the first factory request
        // rather than when this provider is built.
        val owner = lazy.value as ViewModelStoreOwner
        // An owner without a default factory falls back to the fallback fragment's own factory.
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fallback.defaultViewModelProviderFactory
    }
}
