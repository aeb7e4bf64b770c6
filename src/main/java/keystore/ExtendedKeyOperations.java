/*
 * Adds no members of its own beyond those of KeyOperations.
 */
package keystore;

public interface ExtendedKeyOperations extends KeyOperations {
}
