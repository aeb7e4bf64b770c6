package app.mapping

import cz.gov.sellalia.library.reader.transfer.engagement.DeviceRetrievalMethodsMissingException
import lorlatro.LorlaTro

/** The reader can only retrieve over a device retrieval method the engagement announced. */
object DeviceRetrievalMethodsMapper {
    fun map(methods: LorlaTro.EngagementV10.DeviceRetrievalMethods?): LorlaTro.EngagementV10.DeviceRetrievalMethods =
        methods ?: throw DeviceRetrievalMethodsMissingException()
}
