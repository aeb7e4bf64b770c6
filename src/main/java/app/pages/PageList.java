/*
 * Walks a node tree from rootNode and yields its pages in order as PageEntry objects. The iterator
 * collects every page up front in its constructor, using an iterative depth-first walk that
 * descends into nodes isLeaf accepts and queues the rest. next then wraps each queued node with
 * the document's object cache, and getCount reads a stored value instead of counting.
 */
package app.pages;

import Z6.i_2;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Set;

public class PageList implements Iterable {
    private final Z6.d_2 rootNode;
    private final PdfDocument document;

    PageList(Z6.d_2 rootNode, PdfDocument document) {
        if (rootNode == null) {
            throw new IllegalArgumentException("root cannot be null");
        } else {
            this.rootNode = rootNode;
            this.document = document;


        }
    }

    /**
     * Returns the elements of node.P1(i_2.O8) in order, each cast to Z6.d_2, or an empty list when
     * that lookup is null.
     */
    private List getChildren(Z6.d_2 node) {
        List result = new ArrayList();
        Z6.a_2 kidsArray = (Z6.a_2) node.P1(i_2.O8);


        if (kidsArray == null) {
            return result;

        } else {
            int i = 0;

            for (int kidsLen = kidsArray.size(); i < kidsLen; ++i) {
                result.add((Z6.d_2) kidsArray.e1(i));
            }

            return result;

        }
    }

    // True for intermediate tree nodes (type Pages or carrying Kids), which are expanded further.
    private boolean isLeaf(Z6.d_2 node) {
        return node.C1(i_2.zc) == i_2.va || node.B0(i_2.O8);
    }

    public int getCount() {
        // Reads b2(i_2.Z5, 0) from the root with 0 as the default; the iterator never consults
        // this value.
        return this.rootNode.b2(i_2.Z5, 0);
    }

    public Iterator iterator() {

        return new PageIterator(this.rootNode);

    }

    private final class PageIterator implements Iterator {
        private final Queue pending = new ArrayDeque();

        private PageIterator(Z6.d_2 node) {
            this.collectLeaves(node);
        }

        /**
         * Children are pushed in reverse so they pop in stored order: for children A, B, C the
         * stack pops A first. The identity set lets each node be expanded at most once, so a node
         * reached twice or through a cycle is not walked again; queued nodes are not deduplicated.
         */
        private void collectLeaves(Z6.d_2 node) {
            Deque stack = new ArrayDeque();
            Set expanded = Collections.newSetFromMap(new IdentityHashMap());
            stack.push(node);

            while (!stack.isEmpty()) {
                Z6.d_2 current = (Z6.d_2) stack.pop();
                if (PageList.this.isLeaf(current)) {
                    if (expanded.add(current)) {
                        List children = PageList.this.getChildren(current);
                        for (int i = children.size() - 1; i >= 0; --i) {
                            stack.push(children.get(i));
                        }
                    }
                } else {
                    this.pending.add(current);
                }
            }

        }

        public PageEntry next() {
            // Throws IllegalStateException when the queued node's C1(i_2.zc) is not i_2.ra; with
            // no document, the entry gets a null ResourceStore.
            Z6.d_2 page = (Z6.d_2) this.pending.poll();
            if (page.C1(i_2.zc) != i_2.ra) {
                throw new IllegalStateException("Expected Page but got " + page);
            } else {

                ResourceStore cache = PageList.this.document != null ? PageList.this.document.getObjectCache() : null;
                return new PageEntry(page, cache);

            }
        }

        public boolean hasNext() {
            return !this.pending.isEmpty();
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
