/*
 * Suspend-style session lifecycle: observeState returns an e_2; connect, disconnect, sendRequest,
 * handleResponse and close each take a Continuation.
 */
package app.ble.engagement;

import dc.e_2;

import Eb.Continuation;

import app.share.ShareResponse;

public interface SessionRepository {

	e_2 observeState();

	Object connect(Continuation continuation);

	Object disconnect(Continuation continuation);

	Object sendRequest(Continuation continuation);

	Object handleResponse(ShareResponse response, Continuation continuation);

	Object close(Continuation continuation);
}
