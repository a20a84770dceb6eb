/*
 * Holds one recommendation DTO together with a mutable selection flag for the greeting picker.
 */
package app.greeting

import com.solvifen.app.core.network.model.RandomGreetingRecommendationDto

data class GreetingItem(
    val dto: RandomGreetingRecommendationDto,
    var selected: Boolean
) {
    override fun toString(): String = "Entry(dto=$dto, selected=$selected)"
}
