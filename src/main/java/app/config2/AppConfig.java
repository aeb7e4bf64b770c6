/*
 * Immutable configuration record holding the service URLs, the Sentry DSN and the deployment
 * environment. All seven values are required, and equality, hashing and the string form all cover
 * every field. The environment is modelled as an open set: Companion.fromId maps a raw id onto one
 * of the four KnownEnvironment constants. An id that matches none of them is kept as an
 * UnknownEnvironment carrying the same id, so unrecognised ids can still be stored and compared
 * instead of being rejected.
 */
package app.config2;

import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

import kotlin.enums.EnumEntries;

public final class AppConfig {
    private final String documentsUrl;
    private final Environment environment;
    private final String registrationTouchPointUrl;
    private final String sentryDsn;
    private final String trustedListUrl;
    private final String walletAuthorizationUrl;
    private final String webReaderUrl;

    /**
     * The parameter order differs from the field declaration order, so positional callers must
     * follow this signature. Each argument is null-checked before any field is assigned, and a
     * null throws an exception naming the offending parameter.
     */
    public AppConfig(String documentsUrl, String walletAuthorizationUrl, String registrationTouchPointUrl, String trustedListUrl, String webReaderUrl, String sentryDsn, Environment environment) {
        Intrinsics.checkNotNullParameter(documentsUrl, "documentsUrl");
        Intrinsics.checkNotNullParameter(walletAuthorizationUrl, "walletAuthorizationUrl");
        Intrinsics.checkNotNullParameter(registrationTouchPointUrl, "registrationTouchPointUrl");
        Intrinsics.checkNotNullParameter(trustedListUrl, "trustedListUrl");
        Intrinsics.checkNotNullParameter(webReaderUrl, "webReaderUrl");
        Intrinsics.checkNotNullParameter(sentryDsn, "sentryDsn");
        Intrinsics.checkNotNullParameter(environment, "environment");
        this.documentsUrl = documentsUrl;
        this.walletAuthorizationUrl = walletAuthorizationUrl;
        this.registrationTouchPointUrl = registrationTouchPointUrl;
        this.trustedListUrl = trustedListUrl;
        this.webReaderUrl = webReaderUrl;
        this.sentryDsn = sentryDsn;
        this.environment = environment;
    }

    public final String getDocumentsUrl() {
        return this.documentsUrl;
    }

    public final String getWalletAuthorizationUrl() {
        return this.walletAuthorizationUrl;
    }

    public final String getRegistrationTouchPointUrl() {
        return this.registrationTouchPointUrl;
    }

    public final String getTrustedListUrl() {
        return this.trustedListUrl;
    }

    public final String getWebReaderUrl() {
        return this.webReaderUrl;
    }

    public final String getSentryDsn() {
        return this.sentryDsn;
    }

    public final Environment getEnvironment() {
        return this.environment;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AppConfig)) {
            return false;
        }
        AppConfig appConfig = (AppConfig) other;
        // Fields are compared in constructor order, and the first mismatch ends the check.
        if (!Intrinsics.areEqual(this.documentsUrl, appConfig.documentsUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.walletAuthorizationUrl, appConfig.walletAuthorizationUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.registrationTouchPointUrl, appConfig.registrationTouchPointUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.trustedListUrl, appConfig.trustedListUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.webReaderUrl, appConfig.webReaderUrl)) {
            return false;
        }
        // The environment is compared with its own equals: known constants match by identity and
        // UnknownEnvironment matches by id.
        if (Intrinsics.areEqual(this.sentryDsn, appConfig.sentryDsn)) {
            return Intrinsics.areEqual(this.environment, appConfig.environment);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // This is the usual 31-multiplier fold over all seven field hashes in constructor order,
        // wrapping on int overflow. With field hashes h1..h7 the result is h1·31⁶ + h2·31⁵ + … +
        // h7.
        return (((((((((((this.documentsUrl.hashCode() * 31) + this.walletAuthorizationUrl.hashCode()) * 31) + this.registrationTouchPointUrl.hashCode()) * 31) + this.trustedListUrl.hashCode()) * 31) + this.webReaderUrl.hashCode()) * 31) + this.sentryDsn.hashCode()) * 31) + this.environment.hashCode();
    }

    @Override
    public String toString() {
        // Every field is printed verbatim, the DSN included.
        return "AppConfig(documentsUrl=" + this.documentsUrl + ", walletAuthorizationUrl=" + this.walletAuthorizationUrl + ", registrationTouchPointUrl=" + this.registrationTouchPointUrl + ", trustedListUrl=" + this.trustedListUrl + ", webReaderUrl=" + this.webReaderUrl + ", sentryDsn=" + this.sentryDsn + ", environment=" + this.environment + ")";
    }

    /**
     * An environment is either a KnownEnvironment constant or an UnknownEnvironment wrapping an
     * arbitrary id; getId returns the raw id in both cases.
     */
    public interface Environment {
        /**
         * This exposes the single Companion instance, so callers can write
         * Environment.COMPANION.fromId(id).
         */
        public static final Companion COMPANION = Companion.INSTANCE;

        String getId();

        public static final class Companion {
            static final Companion INSTANCE = new Companion();

            private Companion() {
            }

            // Ids that match no known environment are wrapped in UnknownEnvironment.
            public final Environment fromId(String id) {
                Object obj;
                Intrinsics.checkNotNullParameter(id, "id");
                // The scan runs over the constants in declaration order and stops at the first
                // exact, case-sensitive id match. For example, "staging" yields STAGE, while
                // "Staging" matches nothing and falls through to the null branch.
                Iterator it = KnownEnvironment.getEntries().iterator();
                while (true) {
                    if (it.hasNext()) {
                        obj = it.next();
                        if (Intrinsics.areEqual(((KnownEnvironment) obj).getId(), id)) {
                            break;
                        }
                    } else {
                        obj = null;
                        break;
                    }
                }
                // When the loop exhausts the entries, obj is null, and the cast keeps it null.
                Environment environment = (KnownEnvironment) obj;
                return environment == null ? new UnknownEnvironment(id) : environment;
            }
        }

        public enum KnownEnvironment implements Environment {
            ACE("ace"),
            DEV("development"),
            STAGE("staging"),
            PROD("production");

            /**
             * The entries list is built once from values(), so fromId does not copy the array on
             * each call.
             */
            private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
            private final String id;

            KnownEnvironment(String id) {
                this.id = id;
            }

            public static EnumEntries getEntries() {
                return ENTRIES;
            }

            @Override
            public String getId() {
                return this.id;
            }
        }

        public static final class UnknownEnvironment implements Environment {
            private final String id;

            public UnknownEnvironment(String id) {
                Intrinsics.checkNotNullParameter(id, "id");
                this.id = id;
            }

            /**
             * Equality depends on the id alone and never matches a KnownEnvironment. An
             * UnknownEnvironment built directly with "production" therefore differs from PROD,
             * even though fromId would never produce that combination.
             */
            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof UnknownEnvironment)) {
                    return false;
                }
                return Intrinsics.areEqual(this.id, ((UnknownEnvironment) other).id);
            }

            @Override
            public String getId() {
                return this.id;
            }

            @Override
            public int hashCode() {
                return this.id.hashCode();
            }

            @Override
            public String toString() {
                return "Unknown(id=" + this.id + ")";
            }
        }
    }
}
