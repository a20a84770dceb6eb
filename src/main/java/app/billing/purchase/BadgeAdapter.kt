package app.billing.purchase

/**
 * An on/off gate that remembers when it last changed (elapsedRealtime): LanreRelController's `gate`, the
 * room's battle mode, switched from each battle state's battle_status.
 */
class BadgeAdapter(
    @JvmField var changedAtMs: Long,
    @JvmField var enabled: Boolean,
)
