/*
 * Wraps a single NiaToken in one immutable value with data-class equality and copy.
 */
package app.auth

data class LoginResponse(
  val niaToken: NiaToken
)
