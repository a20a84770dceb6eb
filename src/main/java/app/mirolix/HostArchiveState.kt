package app.mirolix

import com.solvifen.app.core.network.model.MiroLixHistoryItemDto

/**
 * 主播档案 UI 状态
 *
 * - [loading] 加载中
 * - [failed] 加载失败
 * - [items] 已加载的近期收益列表
 * - [hasMore]/[loadingMore]/[moreFailed] 近期收益列表分页状态
 */
data class HostArchiveState(
    val loading: Boolean,
    val failed: Boolean,
    val items: List<MiroLixHistoryItemDto>,
    val hasMore: Boolean,
    val loadingMore: Boolean,
    val moreFailed: Boolean,
)
