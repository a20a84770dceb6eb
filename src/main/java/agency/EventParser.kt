/*
 * Maps an event key and loosely typed payload maps to typed event objects, and returns null for
 * keys it does not handle. parseEvent trims the key, picks a branch and reads fields through
 * getString, getLong and getInt, which accept numbers or numeric strings and treat blank text as
 * absent.
 */
package agency

object EventParser {
    /**
     * Lists the same six keys that parseEvent has branches for.
     */
    val KNOWN_EVENT_KEYS: Set<String> = setOf(
        "broker.credentials.created",
        "broker.credentials.regenerated",
        "broker.ended",
        "broker.ended_owner",
        "broker.member_joined",
        "broker.share_paid",
    )

    fun parseEvent(
        eventKey: String,
        data: Map<String, Any?>?,
        envelopeAnalytics: Map<String, Any?>?,
    ): NetworkStateHolder? {
        val d = data ?: emptyMap()
        return when (eventKey.trim()) {
            "broker.member_joined" -> {
                val user = envelopeAnalytics?.get("user") as? Map<String, Any?>
                // Falls back to member_nick_name when the user map is absent or its nickname is
                // missing or blank.
                val displayName = user?.let { getString(it, "nickname") } ?: getString(d, "member_nick_name")
                MemberJoinedEvent(
                    memberUserId = getInt(d, "member_user_id"),
                    memberName = displayName,
                    agencyName = getString(d, "agency_name"),
                )
            }
            "broker.share_paid" -> {
                SharePaidEvent(
                    periodKey = getString(d, "period_key"),
                    brokerPaidFudCents = getLong(d, "broker_paid_fud_cents") ?: 0L,
                    membersCount = getInt(d, "members_count")?.let { if (it >= 0) it else 0 },
                )
            }
            "broker.ended" -> {
                // Matching ignores case and surrounding spaces, and a missing or unrecognised
                // reason counts as LEFT.
                val reason = when (getString(d, "reason")?.trim()?.lowercase()) {
                    "removed_by_admin" -> EndReason.REMOVED
                    "removed_by_support" -> EndReason.REMOVED
                    "removed_by_owner" -> EndReason.REMOVED
                    "transferred" -> EndReason.TRANSFERRED
                    else -> EndReason.LEFT
                }
                EndedEvent(
                    agencyName = getString(d, "agency_name"),
                    reason = reason,
                )
            }
            "broker.ended_owner" -> {
                EndedOwnerEvent(
                    brokerUserId = getInt(d, "broker_user_id"),
                    brokerName = getString(d, "broker_name"),
                    membersMoved = getInt(d, "members_moved")?.let { if (it >= 0) it else 0 },
                )
            }
            "broker.credentials.created", "broker.credentials.regenerated" -> {
                // The regenerated key alone sets this, but a created event can also set it with a
                // true-like regenerated flag.
                val isRegen = eventKey.trim() == "broker.credentials.regenerated" || d["regenerated"].isTrueLike()
                val passwordRevoked = d["password_revoked"].isTrueLike()
                // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
                val commission = getInt(d, "commission_percent")?.coerceIn(0, 100)
                val consoleUrl = getString(d, "console_url")
                // The password is read raw rather than trimmed, and it is dropped when revoked or
                // blank.
                BrokerCredentials(
                    regenerated = isRegen,
                    agencyName = getString(d, "agency_name"),
                    ownerNickName = getString(d, "owner_nick_name"),
                    commissionPercentage = commission,
                    brokerCode = getString(d, "broker_code"),
                    username = getString(d, "username"),
                    oneTimePassword = if (passwordRevoked) null else (d["password"] as? String)?.takeIf { it.isNotBlank() },
                    consoleUrl = consoleUrl,
                    passwordRevoked = passwordRevoked,
                )
            }
            else -> null
        }
    }

    /**
     * True for Boolean true or a string that reads true after trimming and lowercasing, such as "
     * TRUE ", while "1" gives false.
     */
    private fun Any?.isTrueLike(): Boolean {
        if (this == true) return true
        val s = this as? String ?: return false
        return s.trim().lowercase() == "true"
    }

    /**
     * Blank strings count as absent, and numbers go through getLong, so 42.9 comes back as "42".
     */
    private fun getString(map: Map<String, Any?>, key: String): String? {
        val v = map[key]
        return when (v) {
            is String -> v.trim().takeIf { it.isNotEmpty() }
            is Number -> getLong(map, key)?.toString()
            else -> null
        }
    }

    /**
     * Strings try whole-number parsing first, then decimal parsing truncated toward zero, so
     * "12.7" gives 12 and "abc" gives null.
     */
    private fun getLong(map: Map<String, Any?>, key: String): Long? {
        val v = map[key]
        return when (v) {
            is Number -> v.toLong()
            is String -> v.trim().toLongOrNull() ?: v.trim().toDoubleOrNull()?.toLong()
            else -> null
        }
    }

    private fun getInt(map: Map<String, Any?>, key: String): Int? {
        val l = getLong(map, key) ?: return null
        // Values outside Int range keep only their low 32 bits, so 4294967297 becomes 1.
        return l.toInt()
    }
}
