/*
 * Builds the CBOR-encoded device-signed namespaces for one shared mdoc item. createModel decodes
 * the mobile security object from the item's issuer auth and reads the device key authorizations
 * from it. It then copies issuer-signed elements into device-signed items in two ways: whole
 * namespaces listed as authorized namespaces, and selected elements listed as authorized data
 * elements. The two lists are concatenated in that order and encoded. The mapper holds no state,
 * so the singleton can be shared.
 */
package app.session;

import app.device.request.DeviceNamespace;
import app.device.request.DeviceNamespaces;
import app.device.request.DeviceNamespacesCbor;
import app.device.request.DeviceNamespacesCodec;
import app.device.request.DeviceSignedItem;
import app.mdoc.DataElementId;
import app.mdoc.IssuerSigned;
import app.mdoc.IssuerSignedItem;
import app.mdoc.ElementKeyResolver;
import app.mdoc.IssuerSignedItemBytes;
import app.mdoc.MdocDecoder;
import app.mdoc.MobileSecurityObject;
import app.mdoc.NamespaceValue;
import app.share.ShareResponse;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;

public final class DocumentMapper {
    public static final DocumentMapper INSTANCE = new DocumentMapper();

    private DocumentMapper() {
    }

    /**
     * Decodes the MSO carried as bytes inside the issuer auth of the shared item.
     */
    private final MobileSecurityObject parseDocument(ShareResponse.ShareItem document) {
        return MdocDecoder.INSTANCE.decode(document.getIssuerSigned().getIssuerAuth().getMobileSecurityObject().getValue());
    }

    // Namespaces of which only the listed data elements may be released.
    private final List<DeviceNamespace> mapAttributeGroups(List<MobileSecurityObject.MobileSecurityObjectV10.AuthorizedDataElements> authorizedElements, IssuerSigned issuerSigned) {
        Object match;
        Iterable iterable = authorizedElements;
        ArrayList arrayList = new ArrayList();
        Iterator it = iterable.iterator();
        while (true) {
            if (!it.hasNext()) {
                return arrayList;
            }
            MobileSecurityObject.MobileSecurityObjectV10.AuthorizedDataElements authorizedDataElements = (MobileSecurityObject.MobileSecurityObjectV10.AuthorizedDataElements) it.next();
            NamespaceValue namespaceValue = authorizedDataElements.getNamespaceValue();
            // Looks for the first issuer-signed namespace whose value equals the authorized one.
            // An authorized namespace absent from the document is skipped, not reported.
            Iterator it2 = issuerSigned.getNamespaces().iterator();
            while (true) {
                if (!it2.hasNext()) {
                    match = null;
                    break;
                }
                Object obj = it2.next();
                IssuerSigned.Namespace namespace = (IssuerSigned.Namespace) obj;
                if (namespace.getValue().equals(authorizedDataElements.getNamespaceValue())) {
                    match = obj;
                    break;
                }
            }
            IssuerSigned.Namespace namespace2 = (IssuerSigned.Namespace) match;
            DeviceNamespace deviceNamespace = null;
            if (namespace2 != null) {
                List<DeviceSignedItem> mapAttributeItems = INSTANCE.mapAttributeItems(namespace2, authorizedDataElements.getDataElementIds());
                deviceNamespace = new DeviceNamespace(namespaceValue, mapAttributeItems);
            }
            if (deviceNamespace != null) {
                arrayList.add(deviceNamespace);
            }
        }
    }

    /**
     * Output follows the order of the requested element ids, not the issuer order. Ids with no
     * matching item are dropped, and a repeated id yields a repeated item.
     */
    private final List<DeviceSignedItem> mapAttributeItems(IssuerSigned.Namespace namespace, List<DataElementId> deElements) {
        Object match;
        Iterable iterable = deElements;
        ArrayList arrayList = new ArrayList();
        Iterator it = iterable.iterator();
        while (true) {
            if (!it.hasNext()) {
                return arrayList;
            }
            DataElementId dataElementId = (DataElementId) it.next();
            DataElementId value = dataElementId;
            // The lazy sequence re-resolves items from the start for every requested id and stops
            // at the first match. The worst case is therefore requested-count × item-count
            // resolutions.
            Iterator it2 = SequencesKt.map(CollectionsKt.asSequence(namespace.getItems()), given0 -> resolveItem((IssuerSignedItemBytes) given0)).iterator();
            while (true) {
                if (!it2.hasNext()) {
                    match = null;
                    break;
                }
                Object obj = it2.next();
                IssuerSignedItem issuerSignedItem = (IssuerSignedItem) obj;
                if (issuerSignedItem.getElementId().equals(value)) {
                    match = obj;
                    break;
                }
            }
            IssuerSignedItem issuerSignedItem2 = (IssuerSignedItem) match;
            DeviceSignedItem deviceSignedItem = null;
            if (issuerSignedItem2 != null) {
                // Only the element id and value are carried over into the device-signed item.
                deviceSignedItem = new DeviceSignedItem(issuerSignedItem2.getElementId(), issuerSignedItem2.getElementValue());
            }
            if (deviceSignedItem != null) {
                arrayList.add(deviceSignedItem);
            }
        }
    }

    private static final IssuerSignedItem resolveItem(IssuerSignedItemBytes it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return ElementKeyResolver.INSTANCE.resolve(it);
    }

    // Namespaces that may be released as a whole.
    private final List<DeviceNamespace> mapFields(List<NamespaceValue> authorizedNamespaces, IssuerSigned issuerSigned) {
        // This mirrors mapAttributeGroups, except that a matched namespace contributes all of its
        // items unfiltered.
        Object match;
        Iterable iterable = authorizedNamespaces;
        ArrayList arrayList = new ArrayList();
        Iterator it = iterable.iterator();
        while (true) {
            if (!it.hasNext()) {
                return arrayList;
            }
            NamespaceValue value = (NamespaceValue) it.next();
            Iterator it2 = issuerSigned.getNamespaces().iterator();
            while (true) {
                if (!it2.hasNext()) {
                    match = null;
                    break;
                }
                Object obj = it2.next();
                IssuerSigned.Namespace namespace = (IssuerSigned.Namespace) obj;
                if (namespace.getValue().equals(value)) {
                    match = obj;
                    break;
                }
            }
            IssuerSigned.Namespace namespace2 = (IssuerSigned.Namespace) match;
            DeviceNamespace deviceNamespace = null;
            if (namespace2 != null) {
                List<DeviceSignedItem> mapItems = INSTANCE.mapItems(namespace2.getItems());
                deviceNamespace = new DeviceNamespace(value, mapItems);
            }
            if (deviceNamespace != null) {
                arrayList.add(deviceNamespace);
            }
        }
    }

    /**
     * Only the V10 security object layout is handled; any other decoded subtype throws
     * NoWhenBranchMatchedException.
     */
    private final List<DeviceNamespace> buildFields(ShareResponse.ShareItem document) {
        MobileSecurityObject mso = parseDocument(document);
        if (mso instanceof MobileSecurityObject.MobileSecurityObjectV10) {
            return buildSections(document, (MobileSecurityObject.MobileSecurityObjectV10) mso);
        }
        throw new NoWhenBranchMatchedException();
    }

    // Without key authorizations in the MSO nothing is device-signed.
    private final List<DeviceNamespace> buildSections(ShareResponse.ShareItem document, MobileSecurityObject.MobileSecurityObjectV10 mso) {
        MobileSecurityObject.MobileSecurityObjectV10.KeyAuthorizations keyAuthorizations = mso.getDeviceKeyInfo().getKeyAuthorizations();
        if (keyAuthorizations == null) {
            return CollectionsKt.emptyList();
        }
        List<DeviceNamespace> mapFields = mapFields(keyAuthorizations.getAuthorizedNamespaces(), document.getIssuerSigned());
        List<DeviceNamespace> mapAttributeGroups = mapAttributeGroups(keyAuthorizations.getAuthorizedDataElements(), document.getIssuerSigned());
        // Whole namespaces come first, followed by element-level groups. A namespace listed in
        // both authorizations appears twice.
        return CollectionsKt.plus(mapFields, mapAttributeGroups);
    }

    /**
     * The list is presized to the item count, because collectionSizeOrDefault returns the size for
     * collections and 10 otherwise. Every item is resolved and copied, in issuer order.
     */
    private final List<DeviceSignedItem> mapItems(List<IssuerSignedItemBytes> items) {
        Iterable iterable = items;
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            IssuerSignedItem resolved = ElementKeyResolver.INSTANCE.resolve((IssuerSignedItemBytes) it.next());
            arrayList.add(new DeviceSignedItem(resolved.getElementId(), resolved.getElementValue()));
        }
        return arrayList;
    }

    /**
     * A null document throws before decoding starts.
     */
    public final DeviceNamespacesCbor createModel(ShareResponse.ShareItem document) {
        Intrinsics.checkNotNullParameter(document, "document");
        List<DeviceNamespace> fields = buildFields(document);
        return DeviceNamespacesCodec.INSTANCE.encodeDeviceNamespaces(new DeviceNamespaces(fields));
    }
}
