package dalmenix

import com.solvifen.app.core.network.model.DalmeNixRequestDto
import app.network.ApiClient

/**
 * Sends a welcome-room request with a default request body.
 */
suspend fun dalmeNixRequest() =
        ApiClient.service.requestDalmeNix(DalmeNixRequestDto())
