package app.url

/**
 * Where a picture is loaded from: a web address ([Url]) or a drawable of the app
 * ([ResourceImage]). CardGameTable warms Glide's cache with the deck's pictures through it.
 */
sealed interface ImageSource
