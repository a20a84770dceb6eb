/*
 * Loads the history page at offset and appends only the items whose keys are not already listed,
 * then clears loadingMore. On failure it sets moreFailed instead.
 */
package app.mirolix

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

// ===== 近期收益分页 =====

/** 从 [offset] 拉取下一页近期收益,去重后拼到列表后面 */
class MiroLixHistoryLoader(
    private val viewModel: MiroLixHistoryViewModel,
    private val offset: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val dto = viewModel.historyFetcher(offset)
            // The next offset advances by the raw page size, duplicates included: offset 40 with
            // 20 returned items gives 60.
            viewModel.nextPage = offset + dto.items.size
            viewModel.state.update {
                // 跳过列表中已有的条目
                val existingKeys = HashSet<Any?>()
                for (item in it.items) {
                    existingKeys.add(viewModel.itemKey(item))
                }
                // HashSet.add returns false for keys already seen, so this also drops repeats
                // within the page itself.
                val fresh = dto.items.filter { item -> existingKeys.add(viewModel.itemKey(item)) }
                it.copy(
                    items = it.items + fresh,
                    hasMore = viewModel.hasMorePages(dto),
                    loadingMore = false,
                )
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            viewModel.state.update { it.copy(loadingMore = false, moreFailed = true) }
        }
    }

}
