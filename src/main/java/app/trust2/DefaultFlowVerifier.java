/*
 * Turns a decoded JWT from a remote presentation flow into a RemoteFlowSession, or into a
 * VerificationError. verify runs parsePayload inside an arrow raise scope, so any non-fatal
 * exception becomes a Left, while fatal throwables propagate. parsePayload reads only the payload
 * segment of the JWT. It decodes that segment into an ApiRemoteFlowDocsRequest, and buildKeys and
 * buildPolicies turn its input descriptors into per-document namespace and element requests.
 * hasFeature and buildServiceCounter derive the key-location metadata from the requested device
 * info list.
 */
package app.trust2;

import app.errorreporting.ErrorCapture;
import app.mdoc.DataElementId;
import app.mdoc.DocumentType;
import app.mdoc.NamespaceValue;
import app.remote.ApiConstraints;
import app.remote.ApiField;
import app.remote.ApiInputDescriptor;
import app.remote.ApiRemoteFlowDocsRequest;
import app.remote.ApiRequestedDeviceInfo;
import app.remoteflow.RemoteFlowReaderClientId;
import app.remoteflow.RemoteFlowReaderRedirectUri;
import app.util.JsonConfig;
import arrow.core.Either;
import arrow.core.NonFatalOrThrowKt;
import arrow.core.raise.RaiseKt;
import com.auth0.jwt.interfaces.DecodedJWT;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonBuilder;
import kotlinx.serialization.json.JsonKt;
import arrow.core.raise.DefaultRaise;
import arrow.core.raise.RaiseCancellationException;
import app.options.DocumentRequest;
import app.options.ServiceOptions;
import kotlin.KotlinNothingValueException;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import app.logging.Logger;
import remoteflow.KeyLocation;
import remoteflow.Nonce;
import remoteflow.RemoteFlowSession;
import remoteflow.RemoteFlowRequestMetadata;
import remoteflow.State;
import remoteflow.SubjectName;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DefaultFlowVerifier implements FlowVerifier {
    /**
     * One Json instance, built from the shared JsonConfig settings with explicitNulls turned off,
     * is reused by every parsePayload call.
     */
    private final Json jsonFormat = JsonKt.Json(
        JsonConfig.getJson(),
        DefaultFlowVerifier::jsonFormat$lambda$1
    );

    private static final Unit jsonFormat$lambda$1(JsonBuilder Json) {
        Intrinsics.checkNotNullParameter(Json, "$this$Json");
        // Absent optional fields decode as null.
        Json.setExplicitNulls(false);
        return Unit.INSTANCE;
    }

    @Override
    public final Either<VerificationError, RemoteFlowSession> verify(final DecodedJWT decodedJWT) {
        Intrinsics.checkNotNullParameter(decodedJWT, "decodedJWT");
        // Every exit path below calls complete() on this scope before returning or rethrowing.
        DefaultRaise raise = new DefaultRaise(false);
        try {
            RemoteFlowSession request;
            try {
                request = this.parsePayload(decodedJWT);
            } catch (Throwable error) {
                // Any non-fatal exception while parsing is raised as a VerificationError
                Throwable nonFatal = NonFatalOrThrowKt.nonFatalOrThrow(error);
                // Only Exception subclasses become a VerificationError; nonFatalOrThrow has
                // already rethrown fatal throwables, and any other non-fatal Throwable is rethrown
                // unchanged.
                if (nonFatal instanceof Exception) {
                    raise.raise(new VerificationError((Exception) nonFatal));
                    // raise.raise always throws, so this line is never reached; it only gives the
                    // branch a terminating statement.
                    throw new KotlinNothingValueException();
                }
                throw nonFatal;
            }
            raise.complete();
            return new Either.Right(request);
        } catch (RaiseCancellationException cancellation) {
            raise.complete();
            // raisedOrRethrow returns the VerificationError raised through this scope, or rethrows
            // the cancellation if it came from elsewhere.
            return new Either.Left(RaiseKt.raisedOrRethrow(cancellation, raise));
        } catch (Throwable error) {
            raise.complete();
            // Non-fatal throwables that were not turned into a Left are rethrown as they are,
            // without a checked declaration.
            throw sneakyThrow(NonFatalOrThrowKt.nonFatalOrThrow(error));
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased at runtime, so checked exceptions can leave a
        // method that does not declare them. The RuntimeException return type lets callers write
        // "throw sneakyThrow(...)".
        throw (T) thrown;
    }

    private final RemoteFlowSession parsePayload(DecodedJWT decodedJwt) {
        // getPayload yields the base64url middle segment of the token. Invalid characters make
        // decode throw IllegalArgumentException, which verify reports as a Left.
        byte[] payloadBytes = Base64.getUrlDecoder().decode(decodedJwt.getPayload());
        Intrinsics.checkNotNullExpressionValue(payloadBytes, "decode(...)");
        String decodedPayload = StringsKt.decodeToString(payloadBytes);
        Logger.INSTANCE.info("Remote flow JWT payload: " + decodedPayload);
        Json jsonFormat = this.jsonFormat;
        jsonFormat.getSerializersModule();
        // A missing required field or a wrong JSON type throws here, and verify turns that into a
        // Left as well.
        ApiRemoteFlowDocsRequest request = (ApiRemoteFlowDocsRequest) jsonFormat.decodeFromString(ApiRemoteFlowDocsRequest.Companion.serializer(), decodedPayload);
        ServiceOptions serviceOptions = this.buildKeys(request);
        // May be null; hasFeature treats null as an empty list.
        List requestedDeviceInfo = request.getRequestedDeviceInfo();
        return new RemoteFlowSession(
            serviceOptions,
            new RemoteFlowRequestMetadata(
                State.of(request.getState()),
                Nonce.of(request.getNonce()),
                SubjectName.of(request.getSubjectName()),
                new RemoteFlowReaderClientId(RemoteFlowReaderClientId.validate(request.getClientId())),
                RemoteFlowReaderRedirectUri.of(RemoteFlowReaderRedirectUri.validate(request.getRedirectUri())),
                new KeyLocation(
                    this.hasFeature(requestedDeviceInfo, "security_images"),
                    this.buildServiceCounter(request)
                )
            )
        );
    }

    /**
     * Yields coordinates only when "service_counter_distance_meters" is requested and a
     * geolocation object is present. When the distance is requested but the geolocation is null,
     * the problem is reported through ErrorCapture and null is returned, so verification still
     * succeeds. For example, requested ids ["service_counter_distance_meters"] with geolocation
     * (50.1, 14.4) give Coordinates(50.1, 14.4); with no geolocation they give null.
     */
    private final KeyLocation.Coordinates buildServiceCounter(ApiRemoteFlowDocsRequest request) {
        Boolean included = this.hasFeature(request.getRequestedDeviceInfo(), "service_counter_distance_meters");
        KeyLocation.Coordinates coordinates = null;
        if (Intrinsics.areEqual(included, true)) {
            if (request.getServiceCounterGeolocation() == null) {
                Exception error = new IllegalStateException("Service counter distance is requested but geolocation object is null");
                ErrorCapture.capture((Throwable) error);
            } else {
                coordinates = new KeyLocation.Coordinates(
                    request.getServiceCounterGeolocation().getLatitude(),
                    request.getServiceCounterGeolocation().getLongitude()
                );
            }
        }

        return coordinates;
    }

    /**
     * Builds one DocumentRequest per input descriptor, keeping their order and using the
     * descriptor id as the document type. An empty descriptor list gives a ServiceOptions with no
     * documents.
     */
    private final ServiceOptions buildKeys(ApiRemoteFlowDocsRequest request) {
        Iterable inputDescriptors = (Iterable) request.getPresentationDefinition().getInputDescriptors();
        Collection documents = new ArrayList(CollectionsKt.collectionSizeOrDefault(inputDescriptors, 10));
        Iterator descriptorIterator = inputDescriptors.iterator();

        while (descriptorIterator.hasNext()) {
            ApiInputDescriptor descriptor = (ApiInputDescriptor) descriptorIterator.next();
            DocumentRequest document = new DocumentRequest(
                DocumentType.of(descriptor.getId()),
                this.buildPolicies(descriptor.getConstraints())
            );
            documents.add(document);
        }

        return new ServiceOptions((List) documents);
    }

    /**
     * Each field's first path becomes a (namespace, element) pair, and the pairs are then grouped
     * by namespace in first-seen order. For example, "$['org.iso.18013.5.1']['family_name']" and
     * "$['org.iso.18013.5.1']['birth_date']" both yield namespace "org.iso.18013.5.1", so they end
     * up as one Namespace holding two Elements. A field listed twice stays twice.
     */
    private final List buildPolicies(ApiConstraints constraints) {
        Iterable fields = (Iterable) constraints.getFields();
        Collection pairs = new ArrayList(CollectionsKt.collectionSizeOrDefault(fields, 10));
        Iterator fieldIterator = fields.iterator();

        while (fieldIterator.hasNext()) {
            ApiField field = (ApiField) fieldIterator.next();
            // Strip brackets, quotes and '$' from the first path, leaving "namespace element"
            String path = (String) CollectionsKt.first(field.getPath());
            // "$['a']['b']" becomes "   a    b  "; the next line collapses the whitespace runs and
            // trims, giving "a b", which splits into ["a", "b"].
            String cleanedPath = new Regex("[\\[\\]'$]").replace(path, " ");
            List namespaceParts = StringsKt.split(StringsKt.trim(new Regex("\\s+").replace(cleanedPath, " ")).toString(), new String[]{" "}, false, 0);
            // An empty path list makes first() throw, and a path with only one segment makes
            // get(1) throw; verify reports either as a Left. Any parts after the second are
            // ignored.
            String namespace = (String) namespaceParts.get(0);
            String elementId = (String) namespaceParts.get(1);
            NamespaceValue namespaceValue = NamespaceValue.of(NamespaceValue.validate(namespace));
            DocumentRequest.Element element = new DocumentRequest.Element(
                DataElementId.of(elementId),
                field.getIntentToRetain()
            );
            pairs.add(TuplesKt.to(namespaceValue, element));
        }

        // LinkedHashMap keeps namespaces in the order they first appear among the fields.
        Map grouped = new LinkedHashMap();
        Iterator pairIterator = pairs.iterator();

        while (pairIterator.hasNext()) {
            Object pair = pairIterator.next();
            // The key is rebuilt from its string value, so grouping depends on NamespaceValue
            // equality.
            NamespaceValue key = NamespaceValue.of(((NamespaceValue) ((Pair) pair).getFirst()).getValue());
            Object group = grouped.get(key);
            if (group == null) {
                group = new ArrayList();
                grouped.put(key, group);
            }
            ((List) group).add(pair);
        }

        List namespaces = new ArrayList(grouped.size());

        for (Map.Entry entry : (Set<Map.Entry>) grouped.entrySet()) {
            String namespace = ((NamespaceValue) entry.getKey()).getValue();
            Iterable groupPairs = (Iterable) entry.getValue();
            List elements = new ArrayList(CollectionsKt.collectionSizeOrDefault(groupPairs, 10));
            for (Pair pair : (Iterable<Pair>) groupPairs) {
                elements.add((DocumentRequest.Element) pair.getSecond());
            }
            namespaces.add(new DocumentRequest.Namespace(NamespaceValue.of(namespace), elements));
        }

        return namespaces;
    }

    /**
     * Returns true as soon as any entry's id equals featureKey. A null or empty list returns
     * false.
     */
    private final boolean hasFeature(List deviceInfos, String featureKey) {
        Iterable infos = deviceInfos != null ? (Iterable) deviceInfos : CollectionsKt.emptyList();
        if (infos instanceof Collection && ((Collection) infos).isEmpty()) {
            return false;
        }

        Iterator infoIterator = infos.iterator();
        while (infoIterator.hasNext()) {
            ApiRequestedDeviceInfo info = (ApiRequestedDeviceInfo) infoIterator.next();
            if (Intrinsics.areEqual(info.getId(), featureKey)) {
                return true;
            }
        }

        return false;
    }
}
