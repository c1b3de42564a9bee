/*
 * Mutable targeting values; age and gender default to 0 and location to null.
 */
package com.cleversolutions.ads

import android.location.Location

class TargetingOptions {
	var age: Int = 0
	var gender: Int = 0
	var location: Location? = null
}
