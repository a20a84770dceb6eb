/*
 * Wraps a Retrofit StoreApi built from ApiClient and turns its store responses into app models.
 * Each fetch asks for the first page only, passing the given limit and a null cursor, and returns
 * the mapped items paired with the response's next_cursor. Media URLs go through
 * AppUtils.normalizeMediaUrl and fall back to the raw value when that returns null. Purchase
 * methods wrap their arguments in request DTOs and return whatever the API call returns.
 */
package app.store2

import android.app.Application
import app.network.ApiClient
import app.network.StoreApi
import app.store.model.StoreBubbleModel
import app.store.model.StoreBubblePriceOption
import app.store.model.StoreFrameModel
import app.store.model.StoreVehicleModel
import app.store.model.StoreVehiclePriceOption
import app.util3.AppUtils
import com.solvifen.app.core.network.model.BuyBubbleRequestDto
import com.solvifen.app.core.network.model.BuyFrameRequestDto
import com.solvifen.app.core.network.model.BuyVehicleRequestDto
import com.solvifen.app.core.network.model.StoreBubbleItemDto
import com.solvifen.app.core.network.model.StoreBubblePriceOptionDto
import com.solvifen.app.core.network.model.StoreFrameItemDto
import com.solvifen.app.core.network.model.StoreVehicleItemDto
import com.solvifen.app.core.network.model.StoreVehiclePriceOptionDto

/**
 * 数据源：封装对 StoreApi 的调用并做模型转换。
 */
class StoreDataSource(
    context: Application
) {
    /**
     * The service is created once per data source and shared by every fetch and purchase call.
     */
    private val storeApi: StoreApi = ApiClient.retrofit(context).create(StoreApi::class.java)

    suspend fun fetchFrames(limit: Int): Pair<List<StoreFrameModel>, Int?> {
        val response = storeApi.getFrames(limit, null)
        // Each frame keeps its price and duration as sent, and only svga_url is normalized.
        val items = response.items.map { item: StoreFrameItemDto ->
            StoreFrameModel(
                id = item.id,
                name = item.name,
                svgaUrl = AppUtils.normalizeMediaUrl(item.svga_url) ?: item.svga_url,
                priceDiamonds = item.price_diamonds,
                durationDays = item.duration_days
            )
        }
        // next_cursor is returned unchanged, so a null in the response stays null for the caller.
        return items to response.next_cursor
    }

    suspend fun fetchVehicles(limit: Int): Pair<List<StoreVehicleModel>, Int?> {
        val response = storeApi.getVehicles(limit, null)
        // Both image URLs are normalized. Price options are copied into an ArrayList in server
        // order, so an empty option list from the server gives an empty ArrayList.
        val items = response.items.map { item: StoreVehicleItemDto ->
            StoreVehicleModel(
                id = item.id,
                name = item.name,
                coverUrl = AppUtils.normalizeMediaUrl(item.cover_url) ?: item.cover_url,
                svgaUrl = AppUtils.normalizeMediaUrl(item.svga_url) ?: item.svga_url,
                minPriceDiamonds = item.min_price_diamonds,
                priceOptions = ArrayList(item.price_options.map { option: StoreVehiclePriceOptionDto ->
                    StoreVehiclePriceOption(
                        id = option.id,
                        priceDiamonds = option.price_diamonds,
                        durationDays = option.duration_days,
                        isHot = option.is_hot
                    )
                })
            )
        }
        return items to response.next_cursor
    }

    /**
     * A vehicle purchase carries a price option id, while the frame purchase below sends only the
     * auto-renew flag and the coupon.
     */
    suspend fun buyVehicle(
        vehicleId: Int,
        priceOptionId: Int,
        autoRenew: Boolean,
        couponId: Int?
    ) = storeApi.buyVehicle(vehicleId, BuyVehicleRequestDto(priceOptionId, autoRenew, couponId))

    suspend fun buyFrame(
        frameId: Int,
        autoRenew: Boolean,
        couponId: Int?
    ) = storeApi.buyFrame(frameId, BuyFrameRequestDto(autoRenew, couponId))

    /**
     * Bubbles map the same way as vehicles, with bubble_url normalized in place of svga_url.
     */
    suspend fun fetchBubbles(limit: Int): Pair<List<StoreBubbleModel>, Int?> {
        val response = storeApi.getBubbles(limit, null)
        val items = response.items.map { item: StoreBubbleItemDto ->
            StoreBubbleModel(
                id = item.id,
                name = item.name,
                coverUrl = AppUtils.normalizeMediaUrl(item.cover_url) ?: item.cover_url,
                bubbleUrl = AppUtils.normalizeMediaUrl(item.bubble_url) ?: item.bubble_url,
                minPriceDiamonds = item.min_price_diamonds,
                priceOptions = ArrayList(item.price_options.map { option: StoreBubblePriceOptionDto ->
                    StoreBubblePriceOption(
                        id = option.id,
                        priceDiamonds = option.price_diamonds,
                        durationDays = option.duration_days,
                        isHot = option.is_hot
                    )
                })
            )
        }
        return items to response.next_cursor
    }

    /**
     * couponId may be null and goes into the request DTO unchanged.
     */
    suspend fun buyBubble(
        bubbleId: Int,
        priceOptionId: Int,
        autoRenew: Boolean,
        couponId: Int?
    ) = storeApi.buyBubble(bubbleId, BuyBubbleRequestDto(priceOptionId, autoRenew, couponId))
}
