package app.util3

/** The form of a colour that AppHelpers.parseHexColor accepts: "#RRGGBB" or "#AARRGGBB". */
object HexColorValidator {
    @JvmField
    val instance = Regex("^#(?:[0-9A-Fa-f]{6}|[0-9A-Fa-f]{8})$")
}
