package app.dordemex.brokers

import android.app.Application
import app.common.ArchiveMember
import app.agency.BaseViewModel
import app.core.result.ApiError
import agency.FailedResult
import app.dordemex.brokers.DordeMexCandidate
import app.core.result.NetworkResult
import app.mappers.toArchiveMember
import com.solvifen.app.core.network.model.DordeMexMembersSort
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class DordeMexMembersViewModel(app: Application) : BaseViewModel<BrokerPage>(app) {

    var page: Int = 0

    var currentJob: Job? = null

    /**
     * Replay of one lets a collector that starts late still see the latest error; the extra buffer
     * lets tryEmit succeed without suspending.
     */
    val requests = MutableSharedFlow<ApiError>(replay = 1, extraBufferCapacity = 1)

    val requestFlow: SharedFlow<ApiError> = requests.asSharedFlow()



    override fun getInitialContent(): BrokerPage? = null

    /**
     * Always requests from offset zero, so this loads the first page only.
     */
    override suspend fun fetchContent(): NetworkResult<BrokerPage> {

        val raw = repository.fetchMembersPage(

            page,

            /* offset = */ 0,

            DordeMexMembersSort.GOLD,

        )

        return when (raw) {

            is DordeMexCandidate -> {

                val dto = raw.value

                val rows = ArrayList<ArchiveMember>(dto.items.size)

                for (member in dto.items) {

                    // Members listed under a broker have their broker field cleared.
                    rows.add(toArchiveMember(member).copy(broker = null))

                }



                // The page starts with the loaded flag false.
                DordeMexCandidate(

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
