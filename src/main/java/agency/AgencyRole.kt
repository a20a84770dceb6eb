package agency

/**
 * The signed-in user's role in an agency. [role] is the value the server sends and the screens pass
 * as the "role" extra ("owner", "broker").
 */
enum class AgencyRole(val role: String) {
    OWNER("owner"),
    BROKER("broker");

    companion object {
        @JvmField
        val codec = RoleCodec

        @JvmStatic
        fun fromValue(value: String?): AgencyRole? = codec.parse(value)

        @JvmStatic
        fun parseRole(value: String?): AgencyRole? = codec.parse(value)

        @JvmStatic
        fun fromWire(value: String?): AgencyRole? = codec.parse(value)
    }
}
