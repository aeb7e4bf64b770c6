/*
 * Immutable value object holding registration data, a destination string and a KeyParams
 * registration key. Each field must be non-null at construction, and all three take part in
 * equals, hashCode and toString.
 */
package app.auth;

import kotlin.jvm.internal.Intrinsics;

import app.crypto2.KeyParams;

public final class LoginRequest {
	private final RegistrationData registrationData;
	private final String destination;
	private final KeyParams registrationKey;

	public LoginRequest(RegistrationData registrationData, String destination, KeyParams registrationKey) {
		Intrinsics.checkNotNullParameter(registrationData, "registrationData");
		Intrinsics.checkNotNullParameter(destination, "destination");
		Intrinsics.checkNotNullParameter(registrationKey, "registrationKey");
		this.registrationData = registrationData;
		this.destination = destination;
		this.registrationKey = registrationKey;
	}

	public final RegistrationData getRegistrationData() {
		return this.registrationData;
	}

	public final String getDestination() {
		return this.destination;
	}

	public final KeyParams getRegistrationKey() {
		return this.registrationKey;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof LoginRequest)) return false;
		// Compares the fields in declaration order and stops at the first mismatch; each field
		// decides equality through its own equals.
		if (!Intrinsics.areEqual(this.registrationData, ((LoginRequest)other).registrationData)) return false;
		if (!Intrinsics.areEqual(this.destination, ((LoginRequest)other).destination)) return false;
		return Intrinsics.areEqual(this.registrationKey, ((LoginRequest)other).registrationKey);
	}

	@Override
	public int hashCode() {
		// Uses the multiplier 31 and wraps on int overflow: field hashes 1, 2 and 3 give (1*31 +
		// 2)*31 + 3 = 1026.
		return ((this.registrationData.hashCode() * 31 + this.destination.hashCode()) * 31 + this.registrationKey.hashCode());
	}

	@Override
	public String toString() {
		// Prints all three fields, including the registration key, through their own toString.
		return "LoginRequest(registrationData=" + this.registrationData + ", destination=" + this.destination + ", registrationKey=" + this.registrationKey + ")";
	}
}
