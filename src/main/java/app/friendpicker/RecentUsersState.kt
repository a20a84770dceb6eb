package app.friendpicker

/**
 * The viewer's friends as the picker lists them: not loaded yet (CachedFamilyState), loaded
 * (LoadedUsers) or failed to load (RecentUsersEmpty).
 */
sealed interface RecentUsersState {
    object CachedFamilyState : RecentUsersState {
        override fun toString(): String = "Loading"
    }

    object RecentUsersEmpty : RecentUsersState {
        override fun toString(): String = "Failed"
    }
}
