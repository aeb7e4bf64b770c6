package app.model

/**
 * State of a registered instance as the backend reports it; any state it doesn't name is UNKNOWN.
 */
enum class InstanceState {
    ACTIVE,
    DEACTIVATED,
    UNKNOWN,
}
