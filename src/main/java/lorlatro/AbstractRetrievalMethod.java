/*
 * An abstract Transport base that adds no members of its own.
 */
package lorlatro;

public abstract class AbstractRetrievalMethod implements Transport {
}
