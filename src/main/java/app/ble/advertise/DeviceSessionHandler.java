/*
 * Suspend-style session contract: start, stop, sendBytes and receive each take a Continuation;
 * getStateFlow returns an e_2.
 */
package app.ble.advertise;

import dc.e_2;

import Eb.Continuation;

public interface DeviceSessionHandler {

	Object sendBytes(byte[] bytes, Continuation completion);

	Object receive(Continuation completion);

	Object start(Continuation completion);

	Object stop(Continuation completion);

	e_2 getStateFlow();
}
