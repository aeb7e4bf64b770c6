/*
 * Suspend-style handler taking a ServiceConfig, an O_2 and a Continuation.
 */
package app.ble.advertise;

import Eb.Continuation;

import ac.O_2;

import ble.ServiceConfig;

public interface MessageHandler {

	Object handle(ServiceConfig serviceConfig, O_2 scope, Continuation continuation);
}
