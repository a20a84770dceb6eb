/*
 * Per-user record holding prop order lists by kind plus ID styles, with a creation time in
 * milliseconds; each list defaults to null and createdAtMs defaults to 0.
 */
package app.caldelia

data class Entry(
    val userId: Int,
    val createdAtMs: Long = 0L,
    /** 头像框订单列表 */
    val frames: List<app.network.UserPropOrderResponse>? = null,
    /** 座驾订单列表 */
    val cars: List<app.network.UserPropOrderResponse>? = null,
    /** 气泡订单列表 */
    val bubbles: List<app.network.UserPropOrderResponse>? = null,
    /** 名字动画 */
    val nameStyles: List<app.network.UserPropOrderResponse>? = null,
    /** 首页特效 */
    val homeEffects: List<app.network.UserPropOrderResponse>? = null,
    /** 我的ID装扮 */
    val idStyles: List<app.network.StyleItem>? = null
)
