/*
 * A property reference for Bounds' top getter: get casts its receiver to Bounds, returns
 * Bounds.topOf for it, and INSTANCE is shared.
 */
package app.property

import kotlin.jvm.internal.l_2

class TopPropertyReference : l_2(Bounds::class.java, "top", "getTop()J") {
    override fun get(receiver: Any?): Any? {
        return Bounds.topOf(receiver as Bounds)
    }

    companion object {
        @JvmField
        val INSTANCE = TopPropertyReference()
    }
}
