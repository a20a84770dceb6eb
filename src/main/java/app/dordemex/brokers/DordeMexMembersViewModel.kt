/*
 * Provides BaseViewModel with a broker's member list. fetchContent requests page `page` at offset
 * 0 sorted by GOLD, maps every item to a row with default attribution, and wraps the total and
 * rows in a BrokerPage. A failure passes through unchanged. MembersPageFetchCoroutine reuses page,
 * repository and requests to load further rows.
 */
package app.dordemex.brokers

import android.app.Application
import app.agency.AttributionDefaults
import app.agency.BrokerMemberUi
import app.agency.BaseViewModel
import agency.ConnectivityState
import agency.FailedResult
import agency.RequestCallback
import agency.Success
import app.util3.MathUtils
import com.solvifen.app.core.network.model.DordeMexMembersSort
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class DordeMexMembersViewModel(app: Application) : BaseViewModel<BrokerPage>(app) {

    /**
     * Sent unchanged with every fetch, and nothing in this class changes it.
     */
    var page: Int = 0

    var currentJob: Job? = null

    /**
     * Replay 1 gives a collector that starts later the latest state, and the extra slot lets
     * tryEmit succeed without suspending.
     */
    val requests = MutableSharedFlow<ConnectivityState>(replay = 1, extraBufferCapacity = 1)

    val requestFlow: SharedFlow<ConnectivityState> = requests.asSharedFlow()



    /**
     * Null means nothing is shown until the first fetch completes.
     */
    override fun getInitialContent(): BrokerPage? = null

    override suspend fun fetchContent(): RequestCallback<BrokerPage> {

        val raw = repository.fetchMembersPage(

            page,

            /* offset = */ 0,

            DordeMexMembersSort.GOLD,

        )

        return when (raw) {

            is Success -> {

                val dto = raw.data

                // Sized to the item count so adding every row never grows the list.
                val rows = ArrayList<BrokerMemberUi>(dto.items.size)

                for (member in dto.items) {

                    // Each row's attribution is replaced with the defaults, whatever the mapper
                    // set.
                    rows.add(MathUtils.toMember(member).copy(attribution = AttributionDefaults))

                }



                Success(

                    BrokerPage(

                        dto.total,

                        rows,

                        false,

                    ),

                )

            }

            is FailedResult -> raw

        }

    }

}
