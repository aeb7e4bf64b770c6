package app.config2;

import Eb.Continuation;

import cz.gov.sellalia.library.common.internal.core.model.exception.GeneralException;

/**
 * serialize reports an encoding failure by throwing GeneralException.JsonEncoding.
 */
public interface AppConfigSerializer {
    Object deserialize(Continuation continuation);

    Object serialize(AppConfig appConfig, Continuation continuation) throws GeneralException.JsonEncoding;
}
