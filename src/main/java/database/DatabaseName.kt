package database

/**
 * File names of the app's encrypted databases.
 */
enum class DatabaseName(val value: String) {
    CITIZEN("citizen.db"),
    COMMON("common.db"),
    USER("user.db"),
}
