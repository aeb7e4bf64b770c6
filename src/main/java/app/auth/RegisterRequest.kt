/*
 * Groups an InteractiveLoginToken, a destination string and an RsaKeyPair into one immutable
 * value.
 */
package app.auth

import app.crypto2.RsaKeyPair

data class RegisterRequest(
  val accessToken: InteractiveLoginToken,
  val destination: String,
  val registrationKeyPair: RsaKeyPair
)
