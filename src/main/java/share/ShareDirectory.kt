package share

/**
 * Sub-folders of the cache folder that hold files for sharing. The file provider's paths
 * (res/xml/share_paths.xml) cover the whole cache folder, so these are reachable through it.
 */
enum class ShareDirectory(val path: String) {
    TEMP_DOCS_TO_SHARE("temp_docs_to_share"),
}
