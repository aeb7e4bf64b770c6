/*
 * Factory.create is the only way to construct the wrapper, and returns it typed as Consumer. All
 * behavior comes from BaseProducer, which receives the producer, settable context and listener
 * unchanged.
 */
package pipeline

import consumer.Consumer
import com.facebook.imagepipeline.producers.Producer
import com.facebook.imagepipeline.producers.SettableProducerContext
import listener.ProducerListener

class ProducerWrapper private constructor(
    producer: Producer,
    settableProducerContext: SettableProducerContext,
    listener: ProducerListener
) : BaseProducer(producer, settableProducerContext, listener) {
    companion object Factory {
        fun create(producer: Producer, settableProducerContext: SettableProducerContext, listener: ProducerListener): Consumer =
            ProducerWrapper(producer, settableProducerContext, listener)
    }
}
