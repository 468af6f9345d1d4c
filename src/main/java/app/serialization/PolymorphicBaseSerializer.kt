/*
 * A polymorphic serializer for one base class, with a descriptor built lazily and an empty list
 * held as its serializer object.
 */
package app.serialization

import androidx.lifecycle.p0_2

import app.collections.EmptyList
import app.descriptors.SerialDescriptor
import app.serializers.AbstractPolymorphicSerializer

import kotlin.reflect.KClass

class PolymorphicBaseSerializer(
    @JvmField val baseClass: KClass<*>
) : AbstractPolymorphicSerializer() {
    @JvmField
    val serializerObject = EmptyList.INSTANCE

    /**
     * Built on first access by an initializer given this serializer; in PUBLICATION mode
     * concurrent threads may each run it, but only the first result is kept.
     */
    @JvmField
    val descriptorLazy: Lazy<Any?> = lazy(LazyThreadSafetyMode.PUBLICATION, p0_2(7, this))

    override val descriptor: SerialDescriptor
        get() = descriptorLazy.value as SerialDescriptor

    override fun toString(): String = "kotlinx.serialization.PolymorphicSerializer(baseClass: $baseClass)"
}
