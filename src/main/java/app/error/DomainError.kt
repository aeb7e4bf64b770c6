package app.error

/**
 * A failure of one remote-flow step, as a value; the controller unwraps it into its exception
 * before reporting it.
 */
interface DomainError {
    val exception: Exception
}
