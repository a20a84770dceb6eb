package agency

/**
 * Reads an agency role from its wire value; case and surrounding blanks are ignored. Anything else,
 * null included, is no role.
 */
object RoleCodec {
    fun parse(value: String?): AgencyRole? {
        val wire = value?.trim() ?: return null
        return AgencyRole.entries.firstOrNull { it.role.equals(wire, ignoreCase = true) }
    }
}
