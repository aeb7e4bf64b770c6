/*
 * Value object for scanner settings: a result limit and an executor. Instances come from
 * Builder.build, which passes its current fields unchanged. Two option sets are equal when the
 * limit matches and the executors compare equal.
 */
package barcode.scanner;

import common.EqualityUtils;

import java.util.concurrent.Executor;

public class ScannerOptions {
    private final int maxResults;
    private final Executor executor;

    // The marker parameter is unused; callers pass null.
    ScannerOptions(int maxResults, Executor executor, ScannerOptionsMarker marker) {
        this.maxResults = maxResults;
        this.executor = executor;
    }

    public final int getMaxResults() {
        return this.maxResults;
    }

    public final Executor getExecutor() {
        return this.executor;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ScannerOptions)) {
            return false;
        }
        ScannerOptions scannerOptions = (ScannerOptions) obj;
        // Executors are compared with EqualityUtils.equal, and the limit is compared as a plain
        // int.
        return this.maxResults == scannerOptions.maxResults && EqualityUtils.equal(this.executor, scannerOptions.executor);
    }

    @Override
    public int hashCode() {
        return EqualityUtils.hash(this.maxResults, this.executor);
    }

    public static class Builder {
        private Executor executor;
        /**
         * Defaults are a limit of 0 and a null executor.
         */
        private int maxResults = 0;

        public ScannerOptions build() {
            return new ScannerOptions(this.maxResults, this.executor, null);
        }
    }
}
