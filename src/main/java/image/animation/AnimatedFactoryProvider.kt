/*
 * Builds an animated image factory by loading a Fresco implementation class through reflection, so
 * no compile-time reference to it is needed. Whatever goes wrong, from a missing class to a
 * failing constructor or cast, the caller gets null rather than an exception. While
 * sIsWebpSupportRequired is set, no attempt is made at all.
 */
package image.animation

import B2.g_2
import P1.d_2
import com.facebook.imagepipeline.animated.factory.AnimatedFactory
import java.util.concurrent.ExecutorService
import y2.b_2
import z2.n_2

public object AnimatedFactoryProvider {

    private var sIsWebpSupportRequired = false

    @JvmStatic
    public fun createAnimatedFactory(
        bitmapFactory: b_2?,
        platformBitmapFactory: g_2?,
        animatedDrawableBackendProvider: n_2?,
        downscaleFrameToDrawableDimensions: Boolean,
        useBalancedAnimationStrategy: Boolean,
        framesToPreFetch: Int,
        executorService: ExecutorService?,
    ): AnimatedFactory? {
        if (sIsWebpSupportRequired) {
            return null
        }
        try {
            // If the class is absent, Class.forName throws, and the catch below turns that into
            // null.
            val clazz = Class.forName("com.facebook.fresco.animation.factory.AnimatedFactoryV2Impl")
            // getConstructor needs exact parameter types; javaPrimitiveType picks primitive
            // boolean and int rather than their boxed classes.
            val constructor =
                clazz.getConstructor(
                    b_2::class.java,
                    g_2::class.java,
                    n_2::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    d_2::class.java,
                )
            // The arguments follow the parameter type order above; newInstance takes them boxed
            // and unboxes the primitives for the constructor.
            val factory = constructor.newInstance(
                bitmapFactory,
                platformBitmapFactory,
                animatedDrawableBackendProvider,
                downscaleFrameToDrawableDimensions,
                useBalancedAnimationStrategy,
                framesToPreFetch,
                executorService,
            )
            androidx.activity.result.d_2.a(factory as AnimatedFactory)
            return factory as AnimatedFactory
        } catch (t: Throwable) {
        }
        // Reached after any swallowed Throwable.
        return null
    }
}
