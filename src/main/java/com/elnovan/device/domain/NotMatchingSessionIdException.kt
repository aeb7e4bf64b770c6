package com.elnovan.device.domain

/** The login reply answers another session than the one the request started. */
class NotMatchingSessionIdException(expected: String, actual: String) :
    Exception("Login response is for session $actual, expected $expected")
