/*
 * Declares the steps of a retrieval session: sending a device request, session data with service
 * options, or a text message; receiving the device response; and reading the Session. Each step
 * takes a Continuation and returns Object.
 */
package app.transfer;

import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.UnsupportedDeviceResponseStatus;
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.UnsupportedSessionDataStatus;

import app.session.Session;

import Eb.Continuation;

import app.options.ServiceOptions;

public interface RetrievalSession {

    /**
     * This method alone declares the two unsupported-status exceptions.
     */
    Object receiveDeviceResponse(Continuation continuation) throws UnsupportedDeviceResponseStatus, UnsupportedSessionDataStatus;

    Object sendDeviceRequest(Continuation continuation);

    Object sendSessionData(ServiceOptions options, Continuation continuation);

    Object sendTextMessage(String text, Continuation continuation);

    Session getSession();
}
