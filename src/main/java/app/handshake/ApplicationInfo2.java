/*
 * Holds, as an unchanging value, the app name, app version, mobile OS, device details and a realm
 * string. All five fields are required. Equality and hashing cover all five, so two instances
 * built from equal values are interchangeable as keys.
 */
package app.handshake;

import kotlin.jvm.internal.Intrinsics;

public final class ApplicationInfo2 {
    private final String appName;
    private final String appVersion;
    private final String mobileOs;
    private final DeviceDetails deviceDetails;
    private final String spRealm;

    /**
     * Each argument is null-checked before any field is set, so a null throws, naming that
     * parameter.
     */
    public ApplicationInfo2(String appName, String appVersion, String mobileOs, DeviceDetails deviceDetails, String spRealm) {
        Intrinsics.checkNotNullParameter(appName, "appName");
        Intrinsics.checkNotNullParameter(appVersion, "appVersion");
        Intrinsics.checkNotNullParameter(mobileOs, "mobileOs");
        Intrinsics.checkNotNullParameter(deviceDetails, "deviceDetails");
        Intrinsics.checkNotNullParameter(spRealm, "spRealm");
        this.appName = appName;
        this.appVersion = appVersion;
        this.mobileOs = mobileOs;
        this.deviceDetails = deviceDetails;
        this.spRealm = spRealm;
    }

    public final String getAppName() {
        return this.appName;
    }

    public final String getAppVersion() {
        return this.appVersion;
    }

    public final DeviceDetails getDeviceDetails() {
        return this.deviceDetails;
    }

    public final String getMobileOs() {
        return this.mobileOs;
    }

    public final String getSpRealm() {
        return this.spRealm;
    }

    /**
     * Fields are compared in declaration order, and the first field that differs returns false.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ApplicationInfo2)) {
            return false;
        }
        ApplicationInfo2 that = (ApplicationInfo2) other;
        if (!Intrinsics.areEqual(this.appName, that.appName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.appVersion, that.appVersion)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.mobileOs, that.mobileOs)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.deviceDetails, that.deviceDetails)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.spRealm, that.spRealm)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the five hashes as h = h * 31 + next, starting from appName, with int overflow
        // wrapping. For example, hashes of 1 and 2 for the first two fields give 1 * 31 + 2 = 33
        // at that step.
        return (((((((this.appName.hashCode() * 31) + this.appVersion.hashCode()) * 31) + this.mobileOs.hashCode()) * 31) + this.deviceDetails.hashCode()) * 31) + this.spRealm.hashCode();
    }

    @Override
    public String toString() {
        // Log output begins with the label "ApplicationInfo(", so search for that label.
        return "ApplicationInfo(appName=" + this.appName + ", appVersion=" + this.appVersion + ", mobileOs=" + this.mobileOs + ", deviceDetails=" + this.deviceDetails + ", spRealm=" + this.spRealm + ")";
    }
}
