/*
 * Default ResourceStore behind PdfDocument's object cache, holding seven private HashMaps, one for
 * each resource kind its field names.
 */
package app.pages;

import java.util.HashMap;
import java.util.Map;

public class ResourceMaps implements ResourceStore {

    private final Map objects = new HashMap();
    private final Map names = new HashMap();
    private final Map fonts = new HashMap();
    private final Map images = new HashMap();
    private final Map colorSpaces = new HashMap();
    private final Map patterns = new HashMap();
    private final Map shadings = new HashMap();

}
