/*
 * Creates an AgencyRankApi Retrofit service from the given context once, when the state is
 * constructed.
 */
package app.ui

import android.content.Context
import app.network.AgencyRankApi
import app.network.ApiClient

class AgencyLookupState(context: Context) {
    val service: AgencyRankApi = ApiClient.initRetrofit(context).create(AgencyRankApi::class.java)
}
