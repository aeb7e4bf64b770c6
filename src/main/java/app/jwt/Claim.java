/*
 * Immutable pair of a claim name and an optional ClaimValue, compared, hashed and printed by both
 * fields.
 */
package app.jwt;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Claim {

    @NotNull
    private final String name;

    @Nullable
    private final ClaimValue value;

    /**
     * The name must be non-null, while the value may be null.
     */
    public Claim(@NotNull String name, @Nullable ClaimValue value) {
        this.name = name;
        this.value = value;
    }

    @NotNull
    public final String getName() {
        return this.name;
    }

    @Nullable
    public final ClaimValue getValue() {
        return this.value;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Claim)) {
            return false;
        }
        Claim that = (Claim) other;
        if (!Intrinsics.areEqual(this.name, that.name)) {
            return false;
        }
        // Same name but one null and one non-null value is unequal; two null values match.
        if (!Intrinsics.areEqual(this.value, that.value)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A null value contributes 0, so Claim("a", null) hashes to "a".hashCode()*31 = 97*31 =
        // 3007.
        return this.name.hashCode() * 31 + (this.value == null ? 0 : this.value.hashCode());
    }

    @NotNull
    @Override
    public String toString() {
        return "Claim(name=" + this.name + ", value=" + this.value + ")";
    }
}
