/*
 * Marker extension of KeyOperations that declares no additional members.
 */
package keystore;

public interface KeyOperationsV2 extends KeyOperations {
}
