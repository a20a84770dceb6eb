package app.mirolix

import app.errors.ErrorHandler
import app.errors.ErrorResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * The suspend lambdas of another version that shared SuspendBlock's variants: the agency rank fetch (0, AgencyRankStore) and
 * the error mapper (any other variant, ErrorHandler/ErrorResult). Nothing builds these variants. Kept out of the build, under
 * its own name so the two never meet.
 */
class SuspendBlock2(
    val captured: Any?,
    val variant: Int
) : suspend (Any?, Any?) -> Any? {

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
