package app.auth

/** A value that wraps one String: equal to another of its own class with the same string. */
abstract class StringValue(val value: String) {
    override fun equals(other: Any?): Boolean = other?.javaClass == javaClass && (other as StringValue).value == value

    override fun hashCode(): Int = value.hashCode()
}
