package privileges

import app.util3.AppUtils
import com.solvifen.app.core.network.model.VipPrivilegeItemDto

/** Texts and images of a VIP privilege as the VIP center's pages show them. */
object ErrorFormatter {
    /**
     * The privilege's icon: its `icon` when enabled, else its `noicon` (the greyed one), falling
     * back to the other; the media URL is normalised as everywhere else, or kept raw.
     */
    fun iconUrl(item: VipPrivilegeItemDto): String? {
        val raw = (if (item.is_enabled) item.icon ?: item.noicon else item.noicon ?: item.icon)
            ?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        return AppUtils.normalizeMediaUrl(raw) ?: raw
    }
}
