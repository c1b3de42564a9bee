/*
 * One process-wide flag that both Kidoz agents read before logging.
 */
package com.cleversolutions.adapters.kidoz

/**
 * The Kidoz adapter's debug switch (set with the SDK's own in onDebugModeChanged); the agents log
 * their requests while it is on.
 */
object KidozDebug {
    @JvmField
    var enabled = false
}
