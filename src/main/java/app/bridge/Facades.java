/*
 * Holds the eleven components that SellaliaPackage builds for each createNativeModules call and
 * then hands, by getter, to the native modules. The constructor rejects null for every component,
 * so the getters, equals and hashCode never meet null. Fields never change after construction:
 * equals compares all eleven in constructor order, hashCode folds their hashes in that same order,
 * and toString lists them by field name. Field names differ from their types, so trace a module's
 * input by type.
 */
package app.bridge;

import documentevents.ReaderFacade;

import kotlin.jvm.internal.Intrinsics;

import app.citizen.CitizenDataCleaner;
import app.citizen.DocumentSyncService;
import app.citizen.EntryStore;
import app.citizen.IdentityRepository;
import app.citizen.MdocIsoSession;
import app.citizen.ReaderDataCleaner;

import app.push.PushRegistry;
import app.push.VerifierFacade;
import app.push.VerifierReaderFacade;

import app.common.CommonFacade;

final class Facades {

        /**
         * A CitizenDataCleaner; SellaliaPackage passes it only to WalletRegistrationModule.
         */
        private final CitizenDataCleaner citizenFacade;

        /**
         * A ReaderDataCleaner; it goes only to ReaderModule.
         */
        private final ReaderDataCleaner citizenReaderFacade;

        /**
         * A DocumentSyncService; it goes to CitizenModule.
         */
        private final DocumentSyncService documentFacade;

        /**
         * An MdocIsoSession built with two callbacks that emit its payloads to JS; it goes to
         * CitizenModule.
         */
        private final MdocIsoSession mdocFacade;

        /**
         * An EntryStore; it goes to CitizenModule as that module's third component.
         */
        private final EntryStore provingHistoryFacade;

        /**
         * An IdentityRepository; it goes to WalletRegistrationModule together with citizenFacade.
         */
        private final IdentityRepository walletRegistrationFacade;

        /**
         * This goes only to CommonModule.
         */
        private final CommonFacade commonFacade;

        /**
         * Built like mdocFacade, with two event-emitting callbacks; it goes to ReaderModule.
         */
        private final ReaderFacade readerFacade;

        /**
         * One instance is given to both ReaderModule and VerifierRegistrationModule, so both
         * modules call the same object.
         */
        private final VerifierFacade verifierFacade;

        /**
         * A VerifierReaderFacade; it goes to ReaderModule.
         */
        private final VerifierReaderFacade verifierReaderFacade;

        /**
         * A PushRegistry; it goes to VerifierRegistrationModule.
         */
        private final PushRegistry verifierRegistrationFacade;

        /**
         * Every argument is checked before any field is assigned, so a null throws, naming that
         * parameter, and no partly filled bundle is ever created.
         */
        public Facades(CitizenDataCleaner citizenFacade, ReaderDataCleaner citizenReaderFacade, DocumentSyncService documentFacade, MdocIsoSession mdocFacade, EntryStore provingHistoryFacade, IdentityRepository walletRegistrationFacade, CommonFacade commonFacade, ReaderFacade readerFacade, VerifierFacade verifierFacade, VerifierReaderFacade verifierReaderFacade, PushRegistry verifierRegistrationFacade) {
            Intrinsics.checkNotNullParameter(citizenFacade, "citizenFacade");
            Intrinsics.checkNotNullParameter(citizenReaderFacade, "citizenReaderFacade");
            Intrinsics.checkNotNullParameter(documentFacade, "documentFacade");
            Intrinsics.checkNotNullParameter(mdocFacade, "mdocFacade");
            Intrinsics.checkNotNullParameter(provingHistoryFacade, "provingHistoryFacade");
            Intrinsics.checkNotNullParameter(walletRegistrationFacade, "walletRegistrationFacade");
            Intrinsics.checkNotNullParameter(commonFacade, "commonFacade");
            Intrinsics.checkNotNullParameter(readerFacade, "readerFacade");
            Intrinsics.checkNotNullParameter(verifierFacade, "verifierFacade");
            Intrinsics.checkNotNullParameter(verifierReaderFacade, "verifierReaderFacade");
            Intrinsics.checkNotNullParameter(verifierRegistrationFacade, "verifierRegistrationFacade");
            this.citizenFacade = citizenFacade;
            this.citizenReaderFacade = citizenReaderFacade;
            this.documentFacade = documentFacade;
            this.mdocFacade = mdocFacade;
            this.provingHistoryFacade = provingHistoryFacade;
            this.walletRegistrationFacade = walletRegistrationFacade;
            this.commonFacade = commonFacade;
            this.readerFacade = readerFacade;
            this.verifierFacade = verifierFacade;
            this.verifierReaderFacade = verifierReaderFacade;
            this.verifierRegistrationFacade = verifierRegistrationFacade;
        }

        public final CitizenDataCleaner getCitizenFacade() {
            return this.citizenFacade;
        }

        public final ReaderDataCleaner getCitizenReaderFacade() {
            return this.citizenReaderFacade;
        }

        public final CommonFacade getCommonFacade() {
            return this.commonFacade;
        }

        public final DocumentSyncService getDocumentFacade() {
            return this.documentFacade;
        }

        public final MdocIsoSession getMdocFacade() {
            return this.mdocFacade;
        }

        /**
         * Reference identity returns true at once. Otherwise each pair of components is compared
         * with Intrinsics.areEqual in constructor order, and the first mismatch returns false
         * without checking the rest.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Facades)) {
                return false;
            }
            Facades that = (Facades) other;
            if (!Intrinsics.areEqual(this.citizenFacade, that.citizenFacade)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.citizenReaderFacade, that.citizenReaderFacade)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.documentFacade, that.documentFacade)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.mdocFacade, that.mdocFacade)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.provingHistoryFacade, that.provingHistoryFacade)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.walletRegistrationFacade, that.walletRegistrationFacade)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.commonFacade, that.commonFacade)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.readerFacade, that.readerFacade)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.verifierFacade, that.verifierFacade)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.verifierReaderFacade, that.verifierReaderFacade)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.verifierRegistrationFacade, that.verifierRegistrationFacade)) {
                return false;
            }
            return true;
        }

        public final EntryStore getProvingHistoryFacade() {
            return this.provingHistoryFacade;
        }

        public final ReaderFacade getReaderFacade() {
            return this.readerFacade;
        }

        public final VerifierFacade getVerifierFacade() {
            return this.verifierFacade;
        }

        /**
         * Starts from citizenFacade's hash, then for each later field computes h = h * 31 + that
         * field's hash, in constructor order, and int overflow wraps. For example, first two
         * hashes of 2 and 3 give 2 * 31 + 3 = 65 before the third field is added. Because every
         * field is non-null, no null guard is needed.
         */
        @Override
        public int hashCode() {
            return (((((((((((((((((((this.citizenFacade.hashCode() * 31) + this.citizenReaderFacade.hashCode()) * 31) + this.documentFacade.hashCode()) * 31) + this.mdocFacade.hashCode()) * 31) + this.provingHistoryFacade.hashCode()) * 31) + this.walletRegistrationFacade.hashCode()) * 31) + this.commonFacade.hashCode()) * 31) + this.readerFacade.hashCode()) * 31) + this.verifierFacade.hashCode()) * 31) + this.verifierReaderFacade.hashCode()) * 31) + this.verifierRegistrationFacade.hashCode();
        }

        public final VerifierReaderFacade getVerifierReaderFacade() {
            return this.verifierReaderFacade;
        }

        public final PushRegistry getVerifierRegistrationFacade() {
            return this.verifierRegistrationFacade;
        }

        public final IdentityRepository getWalletRegistrationFacade() {
            return this.walletRegistrationFacade;
        }

        /**
         * Each field is copied to a local and then concatenated, so every component prints through
         * its own toString, in constructor order.
         */
        @Override
        public String toString() {
            CitizenDataCleaner citizenDataCleaner = this.citizenFacade;
            ReaderDataCleaner readerDataCleaner = this.citizenReaderFacade;
            DocumentSyncService documentSyncService = this.documentFacade;
            MdocIsoSession mdocIsoSession = this.mdocFacade;
            EntryStore entryStore = this.provingHistoryFacade;
            IdentityRepository identityRepository = this.walletRegistrationFacade;
            CommonFacade commonFacade = this.commonFacade;
            ReaderFacade readerFacade = this.readerFacade;
            VerifierFacade verifierFacade = this.verifierFacade;
            VerifierReaderFacade verifierReaderFacade = this.verifierReaderFacade;
            PushRegistry pushRegistry = this.verifierRegistrationFacade;
            return "Facades(citizenFacade=" + citizenDataCleaner + ", citizenReaderFacade=" + readerDataCleaner + ", documentFacade=" + documentSyncService + ", mdocFacade=" + mdocIsoSession + ", provingHistoryFacade=" + entryStore + ", walletRegistrationFacade=" + identityRepository + ", commonFacade=" + commonFacade + ", readerFacade=" + readerFacade + ", verifierFacade=" + verifierFacade + ", verifierReaderFacade=" + verifierReaderFacade + ", verifierRegistrationFacade=" + pushRegistry + ")";
        }
    }
