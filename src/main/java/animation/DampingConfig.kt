package animation

/**
 * Whether the card table reduces its motion ([stiff]). It starts as the device check decides
 * (low RAM, animations off, power saving) and goes stiff once the frame clock sees three long
 * frames (over 24 ms) within one second: [value] is the running frame time in milliseconds,
 * [velocity] the times of the last three long frames (indexed by [count] mod 3), and [listener]
 * is told when the state goes stiff.
 */
class DampingConfig(var stiff: Boolean) {
    var value = 0f
    var count = 0
    val velocity = FloatArray(3)
    var listener: ((Boolean) -> Unit)? = null
}
