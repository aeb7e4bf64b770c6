package app.handover.session;

import Eb.Continuation;

import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.DeviceResponse;

import deviceauth.KeyProvider;
import deviceauth.SessionTranscriptCbor;

/**
 * Handles documents of a device response.
 */
public interface DeviceResponseHandler {
   /**
    * Handles a single document from the device response.
    *
    * @param document document from the device response
    */
   Object handle(DeviceResponse.V10Response.Document document, Continuation continuation);

   /**
    * Factory for creating {@link DeviceResponseHandler} instances.
    */
   public interface DeviceResponseHandlerFactory {
      /**
       * The handler returned works with the given key provider and session transcript.
       */
      public DeviceResponseHandler create(KeyProvider deviceKeys, SessionTranscriptCbor sessionTranscript);
   }
}
