/*
 * Holds the root node of a document's page tree, either newly created and stored through
 * S1().v2(i_2.lb, root) or wrapped as found.
 */
package app.pages;

import Z6.i_2;

public class PageTree {
    private final PdfDocument owner;
    private final Z6.d_2 root;

    public PageTree(PdfDocument owner) {
        this.owner = owner;
        this.root = new Z6.d_2();
        this.root.v2(i_2.zc, i_2.t5);
        owner.getDocument().S1().v2(i_2.lb, this.root);
    }

    public PageTree(PdfDocument owner, Z6.d_2 root) {
        this.owner = owner;
        this.root = root;
    }

    public PageList getPages() {
        // PageList throws IllegalArgumentException when root.P1(i_2.va) is null.
        return new PageList((Z6.d_2) this.root.P1(i_2.va), this.owner);
    }


}
