/*
 * Pairs one page node with the ResourceStore shared from its PdfDocument; equality compares nodes
 * by reference, and hashCode uses the node's own hash.
 */
package app.pages;

public class PageEntry {
    private final Z6.d_2 dict;
    private ResourceStore resources;

    PageEntry(Z6.d_2 dict, ResourceStore resources) {
        this.dict = dict;
        this.resources = resources;
    }


    public Z6.d_2 getPageDict() {

        return this.dict;
    }



    public boolean equals(Object o) {
        return o instanceof PageEntry && ((PageEntry) o).getPageDict() == this.getPageDict();
    }

    public int hashCode() {
        return this.dict.hashCode();
    }
}
