package specialid

import android.content.Context
import app.network.ApiClient
import app.network.SpecialIdApi

/**
 * Thin holder of the Retrofit-created Special ID API service.
 */
class SpecialIdApiHolder(context: Context) {
    /**
     * A new service is created per holder.
     */
    internal val service: SpecialIdApi = ApiClient.retrofit(context).create(SpecialIdApi::class.java)
}
