package app.voice.room

import com.solvifen.app.feature.profile.region.RegionActivity

/**
 * A suspend block told apart by [kind]. Kind 2 (DialogClickListener 0, after the confirm) cancels
 * the region screen's pending change request; RegionActivity.runSubmit runs it.
 */
class LoadTabCoroutine(
    private val target: Any?,
    private val kind: Int,
) : suspend () -> Any? {

    override suspend fun invoke(): Any? = when (kind) {
        2 -> (target as RegionActivity).profileApi.cancelRegionChange()
        else -> throw UnsupportedOperationException("LoadTabCoroutine kind $kind")
    }
}
