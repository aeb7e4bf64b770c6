package app.jwt

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders

/**
 * Authorizes a backend request with a token (access token, registration token, instance id or
 * nonce, as each endpoint requires) sent as a bearer token. HttpClientProvider masks this header in
 * its logs.
 */
fun HttpRequestBuilder.authorize(token: String) {
    header(HttpHeaders.Authorization, "Bearer $token")
}
