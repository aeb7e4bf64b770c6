package app.file

import java.io.File
import java.io.InputStream

/**
 * A byte source for content that comes from a [File].
 */
class FileSource private constructor(val file: File) : ByteSource {

    companion object {
        @JvmStatic
        fun of(file: File): FileSource = FileSource(file)

        @JvmStatic
        fun ofNullable(file: File?): FileSource? = file?.let(::FileSource)
    }

    override fun openStream(): InputStream = file.inputStream()

    override fun equals(other: Any?): Boolean {
        if (other == null || other !is FileSource) {
            return false
        }
        // Two sources are equal when they wrap equal File objects, which compares paths rather
        // than file contents.
        return this.file == other.file
    }

    override fun hashCode(): Int {
        // compute just hash of the file
        return this.file.hashCode()
    }

    /**
     * File.length() returns 0 when the file does not exist.
     */
    override fun size(): Long = file.length()
}
