package app.convert

/**
 * The part of an error report's metadata that is kept: its error id, the key that ties a reported
 * error to the Sentry event (see app.errorreporting.LoggedMetadata).
 */
data class Snapshot(val errorId: String)
