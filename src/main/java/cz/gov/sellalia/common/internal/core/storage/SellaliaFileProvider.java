package cz.gov.sellalia.common.internal.core.storage;

import androidx.core.content.FileProvider;

/**
 * FileProvider subclass with no members, so all behaviour comes from FileProvider.
 */
public final class SellaliaFileProvider extends FileProvider {
}
