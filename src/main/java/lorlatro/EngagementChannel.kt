package lorlatro

/**
 * How the engagement reached the reader; it decides the handover element of the session
 * transcript (null for a QR engagement). Kotlin object so Kotlin callers can name the value.
 */
sealed interface EngagementChannel {
    object Qr : EngagementChannel {
        override fun toString(): String = "Qr"
    }
}
