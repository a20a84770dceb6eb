/*
 * Process-wide holder that exposes the latest published profile as a read-only StateFlow, which
 * stays null until the first publish.
 */
package app.badge

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object CurrentProfileHolder {
    private val _profile = MutableStateFlow<ProfileModel?>(null)
    val profile: StateFlow<ProfileModel?> = _profile.asStateFlow()

    fun publish(profile: ProfileModel) {
        // An equal profile returns early, leaving the flow untouched.
        if (_profile.value == profile) return
        _profile.value = profile
    }
}
