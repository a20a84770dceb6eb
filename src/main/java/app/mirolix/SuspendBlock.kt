package app.mirolix

import android.widget.FrameLayout
import app.errors.ErrorHandler
import app.errors.ErrorResult
import app.gift.socket.SessionComponents
import com.solvifen.app.core.network.model.EntertainmentGameStateDto
import kotlinx.coroutines.flow.FlowCollector

/**
 * One class stands in for several suspend lambdas, and variant picks which body runs. The captured
 * value must match the variant (0 AgencyRankStore, 1 SessionComponents, 2 a one-argument suspend
 * function, 3 AnalyticsLog, 4 PrizeTrail, any other ErrorHandler), or the cast throws.
 */
class SuspendBlock(
    val captured: Any?,
    val variant: Int
) : suspend (Any?, Any?) -> Any? {

    constructor(transform: suspend (Any?) -> Any?) : this(transform, 2)

    constructor(combine: AnalyticsLog) : this(combine, 3)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(firstArg: Any?, secondArg: Any?): Any? {
        when (variant) {
            0 -> {
                val system = firstArg as String
                val period = secondArg as String
                val api = (captured as AgencyRankStore).lazyApi.value
                // The page size is fixed at 100 for every rank fetch.
                return api.service.fetchRank(system, period, 100)
            }
            1 -> {
                val state = firstArg as EntertainmentGameStateDto
                val rootView = secondArg as FrameLayout
                val reducer = (captured as SessionComponents).owner.reducer
                reducer.render(state, rootView)
                return Unit
            }
            2 -> {
                val suspendFn = captured as suspend (Any?) -> Any?
                val collector = firstArg as FlowCollector<Any?>
                val value = secondArg
                val mapped = suspendFn.invoke(value)
                collector.emit(mapped)
                return Unit
            }
            3 -> {
                val combine = (captured as AnalyticsLog)
                val collector = firstArg as FlowCollector<Any?>
                // The combined array must hold at least three entries, or indexing throws.
                val array = secondArg as Array<Any?>
                val a0: Any? = array[0]
                val a1: Any? = array[1]
                val a2: Any? = array[2]
                val mapped = combine.invoke(a0, a1, a2)
                collector.emit(mapped)
                return Unit
            }
            4 -> {
                val combine = (captured as PrizeTrail)
                val collector = firstArg as FlowCollector<Any?>
                // Only the first two entries are read, so the array needs at least two.
                val array = secondArg as Array<Any?>
                val first: Any? = array[0]
                val second: Any? = array[1]
                val mapped = combine.invoke(first, second)
                collector.emit(mapped)
                return Unit
            }
            else -> {
                val recover = (captured as ErrorHandler)
                val collector = firstArg as FlowCollector<Any?>
                val err = secondArg as Throwable
                // The error itself never affects the emitted result, because the mapper always
                // gets null and the message is read and dropped.
                val mapped = ErrorResult(recover.stateMapper.map(null), null, null)
                err.message
                collector.emit(mapped)
                return Unit
            }
        }
    }

}
