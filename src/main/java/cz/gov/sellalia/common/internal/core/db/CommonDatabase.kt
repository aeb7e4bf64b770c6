/*
 * Abstract subclass of s_2; the empty companion object gives extension functions a type-level
 * anchor.
 */
package cz.gov.sellalia.common.internal.core.db

import n0.s_2

abstract class CommonDatabase : s_2() {
    companion object
}
