package app.friends

import android.content.Context
import app.network.ApiClient
import app.network.ProfileApi

/** The backend services the friends screens build their repositories on. */
object NetworkModule {
    internal fun provideProfileApi(context: Context): ProfileApi =
        ApiClient.getRetrofit(context).create(ProfileApi::class.java)
}
