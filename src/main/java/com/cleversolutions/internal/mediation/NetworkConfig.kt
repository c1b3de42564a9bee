/*
 * Holds one mediation network's identity and its raw settings JSON string, and reads typed values
 * from that string on demand. getValue parses settings again on each call, returns the caller's
 * demo value when settings is "DEMO", and rejects missing, empty or non-positive values with
 * NotFoundIDException. getValueOr turns any such failure into a default. Equality compares net and
 * label only.
 */
package com.cleversolutions.internal.mediation

import com.cleversolutions.ads.mediation.AdRequestData
import com.cleversolutions.ads.mediation.NotFoundIDException
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

class NetworkConfig(
    @SerializedName("net")
    override val net: String = "",
    @SerializedName("label")
    override val label: String = "",
    @SerializedName("settings")
    override val settings: String = "",
    @SerializedName("lvl")
    var level: Int = 0
) : AdRequestData {

    /**
     * For example, net "admob" with an empty label gives "admob", and with label "b" gives
     * "admob_b".
     */
    override val uniqueID: String
        get() = if (label.isEmpty()) net else net + "_" + label

    override fun getSettingsJson(): JSONObject = JSONObject(settings)

    override val isDemo get() = settings == "DEMO"

    override fun <R : Any> getValueOr(field: String, demo: R, defVal: R): R {
        return try {
            getValue(field, demo)
        } catch (ignored: Throwable) {
            defVal
        }
    }

    @Suppress("UNCHECKED_CAST")
    @Throws(NotFoundIDException::class)
    override fun <R : Any> getValue(field: String, demo: R): R {
        if (isDemo) return demo
        val data = JSONObject(settings).opt(field) ?: throw NotFoundIDException(field)
        // The runtime type of demo picks the conversion. A string holding a number is parsed, so
        // "42" becomes 42 for an Int demo, while 0, -1 or "" become null. Any other demo type
        // always becomes null.
        val jValue: Any? = when (demo) {
            is String -> (data as? String ?: data.toString()).takeIf { it.isNotEmpty() }
            is Int -> (data as? Int ?: if (data is Number) data.toInt() else data.toString().toIntOrNull())?.takeIf { it > 0 }
            is Long -> (data as? Long ?: if (data is Number) data.toLong() else data.toString().toLongOrNull())?.takeIf { it > 0L }
            is Float -> (data as? Float ?: if (data is Number) data.toFloat() else data.toString().toFloatOrNull())?.takeIf { it > 0.0f }
            is Double -> (data as? Double ?: if (data is Number) data.toDouble() else data.toString().toDoubleOrNull())?.takeIf { it > 0.0 }
            else -> null
        }
        if (jValue != null) {
            return jValue as R
        }
        throw NotFoundIDException(field)
    }

    override fun toString(): String {
        return if (settings.isEmpty()) "$uniqueID with no data"
        else "$uniqueID with $settings"
    }

    override fun equals(other: Any?): Boolean {
        val b = other as? NetworkConfig ?: return false
        return net == b.net && label == b.label
    }
}
