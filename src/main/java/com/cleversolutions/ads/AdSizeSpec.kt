/*
 * Holds a banner size in dp with three standard presets and converts it to pixels by the display
 * density.
 */
package com.cleversolutions.ads

import android.content.Context
import kotlin.math.roundToInt

/**
 * Banner size in dp.
 */
class AdSizeSpec(val width: Int, val height: Int, val isAdaptive: Boolean = false) {

	companion object {
		@JvmField
		val BANNER = AdSizeSpec(320, 50)
		@JvmField
		val LEADERBOARD = AdSizeSpec(728, 90)
		@JvmField
		val MEDIUM_RECTANGLE = AdSizeSpec(300, 250)
	}

	/**
	 * Rounded to the nearest pixel; e.g. 50 dp at density 2.75 is 137.5, which becomes 138.
	 */
	fun widthPixels(context: Context): Int = (width * context.resources.displayMetrics.density).roundToInt()

	fun heightPixels(context: Context): Int = (height * context.resources.displayMetrics.density).roundToInt()

	override fun equals(other: Any?): Boolean =
		other is AdSizeSpec && other.width == width && other.height == height && other.isAdaptive == isAdaptive

	override fun hashCode(): Int = width * 31 + height

	override fun toString(): String = "${width}x$height"
}
