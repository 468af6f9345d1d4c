/*
 * Packs many no-argument functions into one class: each instance holds a case number and one
 * captured value, param1, and invoke casts param1 to the type that case expects and computes a
 * result from it. Nothing is cached, so every call repeats the work, for instance building a new
 * open helper, packet or descriptor. Unlisted case numbers fall to the last branch, which treats
 * param1 as a SerialDescriptorImpl and hashes it.
 */
package androidx.lifecycle

import android.database.sqlite.SQLiteOpenHelper
import android.os.Build
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import engine.ClientEngine
import host.ValueFactory
import io.ktor.utils.io.core.BytePacketBuilder
import io.ktor.utils.io.core.writeFully
import kotlinx.coroutines.Dispatchers
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.descriptors.ContextDescriptor
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptorImpl
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.internal.hashCodeImpl
import pipeline.ActionLambda
import refs.ReferenceHolder
import transform.ContentHolder
import java.io.File
import kotlin.jvm.internal.Lambda

// No-argument function whose behaviour is selected by caseIndex and which works on param1.
class MultiCaseThunk(@JvmField val caseIndex: Int, @JvmField val param1: Any?) : Lambda<Any?>(0), () -> Any? {

    @OptIn(InternalSerializationApi::class)
    override fun invoke(): Any? {

        when (caseIndex) {
            0 -> return (param1 as ViewModelStoreOwner).savedStateHandlesVM
            1 -> {
                return (param1 as ValueFactory).create()
            }

            5 -> {
                // Copies the bytes into a new packet. On failure the builder is closed before the
                // error is rethrown so its buffers are released; on success, build hands those
                // buffers to the returned packet.
                val bytes = param1 as ByteArray
                val builder = BytePacketBuilder()
                try {
                    builder.writeFully(bytes)
                    return builder.build()
                } catch (e: Throwable) {
                    builder.close()
                    throw e
                }
            }
            4 -> return (param1 as ContentHolder).content
            // Each call returns a new iterator over the captured array.
            6 -> return (param1 as Array<*>).iterator()


            2 -> {
                val context = (param1 as FrameworkSQLiteOpenHelper)
                // Chooses the database file location. On API 23 and newer, a named database with
                // useNoBackupDirectory set goes under noBackupFilesDir, so name "app.db" becomes
                // the absolute path of noBackupFilesDir/app.db. In every other case the bare name
                // is passed through, and a null name gives an in-memory database.
                var db: SQLiteOpenHelper = if (Build.VERSION.SDK_INT >= 23) {
                    if (context.name != null && context.useNoBackupDirectory) {
                        val file = File(context.context.noBackupFilesDir, context.name)
                        FrameworkSQLiteOpenHelper.OpenHelper(
                            context.context,
                            file.absolutePath,
                            ReferenceHolder(23, null),
                            context.callback,
                            context.allowDataLossOnRecovery
                        )
                    } else {
                        FrameworkSQLiteOpenHelper.OpenHelper(
                            context.context,
                            context.name,
                            ReferenceHolder(23, null),
                            context.callback,
                            context.allowDataLossOnRecovery
                        )

                    }
                } else {
                    FrameworkSQLiteOpenHelper.OpenHelper(
                        context.context,
                        context.name,
                        ReferenceHolder(23, null),
                        context.callback,
                        context.allowDataLossOnRecovery
                    )
                }
                // Applies the stored write-ahead logging flag to the new helper before returning
                // it.
                db.setWriteAheadLoggingEnabled(context.writeAheadLoggingEnabled)
                return db
            }

            7 -> {
                val kind = PolymorphicKind.OPEN
                val typeParameters = arrayOf<SerialDescriptor>()
                val serializer = param1 as PolymorphicSerializer<*>
                // Builds an open polymorphic descriptor with no type parameters and fills it
                // through ActionLambda(14, serializer). It is then wrapped with the serializer's
                // base class so the returned descriptor carries that class.
                val descriptor = buildSerialDescriptor(
                    "kotlinx.serialization.Polymorphic",
                    kind,
                    *typeParameters,
                    builder = ActionLambda(14, serializer)
                )
                val baseClass = serializer.baseClass
                return ContextDescriptor(descriptor, baseClass)
            }

            3 -> {
                val defaultDispatcher = Dispatchers.Default
                (param1 as ClientEngine).config.javaClass
                // Returns a view of Dispatchers.IO that runs at most 4 tasks at once; the engine
                // cast only checks param1's type.
                return Dispatchers.IO.limitedParallelism(4)
            }

            else -> {
                // Hashes the descriptor together with its type parameter descriptors.
                val descriptor = param1 as SerialDescriptorImpl
                return descriptor.hashCodeImpl(descriptor.typeParameterDescriptors)
            }
        }

    }
}
