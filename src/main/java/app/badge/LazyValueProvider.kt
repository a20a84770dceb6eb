/*
 * A function object that, on every call, creates an ApiClient or a ProfileApi from the repository,
 * picking which by kind.
 */
package app.badge

import app.network.ApiClient
import app.network.ProfileApi
import retrofit2.Retrofit

class LazyValueProvider<T>(
    val components: ProfileRepository,
    val kind: Int,
) : () -> T {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = when (kind) {
        // Only kind 0 gives ApiClient, and any other value uses store; the cast to T is unchecked,
        // so a wrong T fails where the result is used.
        0 -> ApiClient.create(components.appCtx) as T
        else -> components.store.create(ProfileApi::class.java) as T
    }
}
