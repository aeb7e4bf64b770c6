/*
 * Opens a document from a file and gives access to its page tree and a shared object cache. open
 * and openFile both lead into parse, which runs a parser over a file source and returns the
 * document that parser builds. getPageTree builds its PageTree on the first call and keeps it, and
 * close releases the document first and then the source.
 */
package app.pages;

import Z6.i_2;

import c7.h_2;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

public class PdfDocument implements Closeable {
    private final Z6.e_2 document;
    private final h_2 source;
    private PageTree pageTree;
    private final Set seenRefs = new HashSet();
    private ResourceStore objectCache = new ResourceMaps();

    public PdfDocument(Z6.e_2 document, h_2 source, f7.a_2 options) {
        this.document = document;
        this.source = source;
    }

    public static PdfDocument open(File file) throws IOException {
        return openFile(file, "", false);
    }

    public static PdfDocument parse(File file, String password, InputStream keyStore, String keyAlias, boolean printErrStack) throws IOException {
        c7.e_2 fileSource = new c7.e_2(file);
        // On IOException or RuntimeException the file source is closed and the original exception
        // is rethrown, with any close failure attached as suppressed; on success the source stays
        // open. D0 runs before A0.
        try {
            d7.f_2 documentParser = new d7.f_2(fileSource, password, keyStore, keyAlias, printErrStack);
            documentParser.D0();
            return documentParser.A0();
        } catch (IOException | RuntimeException e) {
            try {
                fileSource.close();
            } catch (Exception closeError) {
                e.addSuppressed(closeError);
            }
            throw e;
        }
    }

    public static PdfDocument openFile(File file, String pw, boolean printErrStack) throws IOException {
        return parse(file, pw, null, null, printErrStack);
    }

    public Z6.e_2 getDocument() {
        return this.document;
    }

    public void close() throws IOException {
        // Does nothing once the document reports closed, so a repeated call is harmless; the
        // source is closed only after the document, and only when present.
        if (!this.document.isClosed()) {
            this.document.close();
            if (this.source != null) {
                this.source.close();
            }

        }
    }

    public PageTree getPageTree() {
        if (this.pageTree == null) {
            // When S1().P1(i_2.lb) is a Z6.d_2 it is wrapped; otherwise the one-argument PageTree
            // constructor creates a new root and stores it there.
            Z6.b_2 root = this.document.S1().P1(i_2.lb);
            if (root instanceof Z6.d_2) {
                this.pageTree = new PageTree(this, (Z6.d_2) root);
            } else {
                this.pageTree = new PageTree(this);
            }
        }

        return this.pageTree;
    }

    public int getPageCount() {

        // Goes through getPageTree, so it may create and cache the page tree as a side effect.
        return this.getPageTree().getPages().getCount();

    }


    public ResourceStore getObjectCache() {
        // Returns the same ResourceMaps instance every time, so every PageEntry from this document
        // shares it.
        return this.objectCache;
    }

}
