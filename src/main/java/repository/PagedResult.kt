package repository

/** One page of a moments list (posts, comments or notices) and whether the server has a next page. */
data class PagedResult<T>(
    val items: List<T>,
    val hasNext: Boolean,
)
