/*
 * Some is the Option case that carries a value; equality follows that value, and a null value
 * hashes to 0.
 */
package app.functional

class Some(val value: Any?) : Option() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Some) return false
        if (value != other.value) return false
        return true
    }

    override fun hashCode(): Int = value?.hashCode() ?: 0
    override fun toString(): String = "Option.Some($value)"
    companion object
}
