package role

import keystore.KeyGroup

sealed class Role : KeyGroup() {
    data object User : Role() {
        override val localName = "reader"
        override val parent: KeyGroup? = null
    }

    /**
     * Data class equality compares only instanceId, so instances with the same id are equal.
     */
    data class UserInstance(val instanceId: String) : Role() {
        override val localName = instanceId
        override val parent: KeyGroup = User
    }

    data object Citizen : Role() {
        override val localName = "mdoc"
        override val parent: KeyGroup? = null
    }
}
