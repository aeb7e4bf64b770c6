package remoteflow

/*
 * Values of a verified remote-flow request. Plain data classes, not value classes, because the
 * Java verifier builds them through of(...) and passes them to Kotlin constructors.
 */

/** The relying party's OAuth "state", echoed back in the response form. */
data class State(val value: String) {
    companion object {
        @JvmStatic
        fun of(value: String): State = State(value)
    }
}

/** The request nonce; the device signature covers it as external AAD. */
data class Nonce(val value: String) {
    companion object {
        @JvmStatic
        fun of(value: String): Nonce = Nonce(value)
    }
}

/** The relying party's name as the request states it (shown to the user as the certifier). */
data class SubjectName(val value: String) {
    companion object {
        @JvmStatic
        fun of(value: String): SubjectName = SubjectName(value)
    }
}

/**
 * The device information the relying party asked for: [verbose] is the "security_images" flag and
 * [keyLocation] the service counter position when "service_counter_distance_meters" was asked for.
 */
data class KeyLocation(
    val verbose: Boolean,
    val keyLocation: Coordinates?,
) {
    data class Coordinates(val latitude: Double, val longitude: Double)
}

/** One security-image code; its text is what the digest and the response carry. */
data class ChallengeToken(val code: String) {
    val digestValue: String
        get() = code
}
