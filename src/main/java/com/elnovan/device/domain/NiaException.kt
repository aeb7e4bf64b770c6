/*
 * Sealed root of Nia failures that supply an error code and UUID.
 */
package com.elnovan.device.domain

import app.json2.ErrorCodeProvider
import app.json2.UuidProvider

sealed class NiaException : Exception(), UuidProvider, ErrorCodeProvider
