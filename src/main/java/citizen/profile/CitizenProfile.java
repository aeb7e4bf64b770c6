/*
 * Immutable profile of a citizen: an instance id plus given and family names. All three are
 * required non-null at construction and take part in equality, hashing and the string form, in the
 * order instanceId, givenName, familyName.
 */
package citizen.profile;

import app.keys.KeyAlias;
import kotlin.jvm.internal.Intrinsics;

public final class CitizenProfile {
    private final String familyName;
    private final String givenName;
    private final KeyAlias.InstanceStatusRequest instanceId;

    /**
     * Each argument is null-checked in parameter order, and the first null throws an exception
     * naming that parameter before any field is set.
     */
    public CitizenProfile(KeyAlias.InstanceStatusRequest instanceId, String givenName, String familyName) {
        Intrinsics.checkNotNullParameter(instanceId, "instanceId");
        Intrinsics.checkNotNullParameter(givenName, "givenName");
        Intrinsics.checkNotNullParameter(familyName, "familyName");
        this.instanceId = instanceId;
        this.givenName = givenName;
        this.familyName = familyName;
    }

    public final String getFamilyName() {
        return this.familyName;
    }

    public final String getGivenName() {
        return this.givenName;
    }

    public final KeyAlias.InstanceStatusRequest getInstanceId() {
        return this.instanceId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CitizenProfile)) {
            return false;
        }
        CitizenProfile citizenProfile = (CitizenProfile) other;
        // The instance id is compared with its own equals, then the names are compared as strings,
        // case-sensitively.
        if (!Intrinsics.areEqual(this.instanceId, citizenProfile.instanceId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.givenName, citizenProfile.givenName)) {
            return false;
        }
        return Intrinsics.areEqual(this.familyName, citizenProfile.familyName);
    }

    @Override
    public int hashCode() {
        // Folds the three field hashes with multiplier 31, wrapping on overflow:
        // hash(instanceId)·961 + hash(givenName)·31 + hash(familyName).
        return (((this.instanceId.hashCode() * 31) + this.givenName.hashCode()) * 31) + this.familyName.hashCode();
    }

    @Override
    public String toString() {
        KeyAlias.InstanceStatusRequest instanceStatusRequest = this.instanceId;
        String str = this.givenName;
        String str2 = this.familyName;
        // Both names are printed in full alongside the instance id's own string form.
        return "CitizenProfile(instanceId=" + instanceStatusRequest + ", givenName=" + str + ", familyName=" + str2 + ")";
    }
}
