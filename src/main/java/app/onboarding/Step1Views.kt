/*
 * Groups the step 1 hero image view with the list of photo cell views.
 */
package app.onboarding

import com.google.android.material.imageview.ShapeableImageView

data class Step1Views(val ivHero: ShapeableImageView, val cells: List<ShapeableImageView>)
