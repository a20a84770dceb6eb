package app.util

import android.content.Context
import android.content.SharedPreferences
import app.gift.send.Provider2
import app.voice2.LazyValueSupplier
import com.solvifen.app.feature.dailytasks.data.DailyTasksStateDto
import com.squareup.moshi.JsonAdapter

/**
 * The daily tasks cache: the "daily_tasks_cache" preferences (Provider2 kind 4) and the Moshi
 * adapter of the state kept there (LazyValueSupplier kind 15).
 */
class ObjectPool(context: Context) {
    val prefs: SharedPreferences = Provider2(context, 4).invoke() as SharedPreferences

    @Suppress("UNCHECKED_CAST")
    val stateAdapter: JsonAdapter<DailyTasksStateDto> = LazyValueSupplier(15).invoke() as JsonAdapter<DailyTasksStateDto>
}
