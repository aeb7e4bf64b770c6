package security.masterkey

/**
 * The Android Keystore key that wraps the preference keysets, known by its alias (Tink addresses
 * it as "android-keystore://<alias>").
 */
class MasterKey(val keyAlias: String)
