package app.media2

/** How [saveImageToGallery] ended: the image is in the gallery, or no gallery entry could be written. */
sealed interface GallerySaveResult

data object GallerySaveSucceeded : GallerySaveResult

data object GallerySaveFailed : GallerySaveResult
