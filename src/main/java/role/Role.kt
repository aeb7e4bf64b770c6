package role

import keystore.KeyGroup

// KeyGroup is Java: its abstract getters are overridden as functions (Kotlin properties can't).
sealed class Role : KeyGroup() {
    data object User : Role() {
        override fun getLocalName() = "reader"
        override fun getParent(): KeyGroup? = null
    }

    /**
     * Data class equality compares only instanceId, so instances with the same id are equal.
     */
    data class UserInstance(val instanceId: String) : Role() {
        override fun getLocalName() = instanceId
        override fun getParent(): KeyGroup = User
    }

    data object Citizen : Role() {
        override fun getLocalName() = "mdoc"
        override fun getParent(): KeyGroup? = null
    }
}
