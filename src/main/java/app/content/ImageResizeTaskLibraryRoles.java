/*
 * Holds three separate roles. The get method resolves four providers and builds a Scheduler from
 * three of their values. One constructor reads an EXIF orientation with a fallback of 1. The other
 * walks the vector at field 6 of a metadata buffer: it writes each entry's code point into a char
 * array, two slots per entry, and adds each entry to the structure held in path.
 */
package app.content;

import app.dao.EntityInserter;
import app.graphics.DialogUtils;
import app.inject.Provider;
import app.persistence.Database;
import app.jobs.Scheduler;

/*
 * Lines moved verbatim out of ImageResizeTask.java: the datatransport Scheduler factory, libphonenumber metadata and emoji2 MetadataRepo roles, and the old EXIF reader lines.
 * They belong to library copies no app code reaches and cannot compile here; this file stays out
 * of the build.
 */
final class ImageResizeTaskLibraryRoles {

    @Override
    public final Object get() {
        // Each call resolves the providers anew and returns a new Scheduler, so nothing is cached
        // between calls.
        Context context2 = (Context) ((Provider) this.context).get();
        app.store.Settings settings = (app.store.Settings) ((Provider) this.uri).get();
        app.scheduling.Clock clock = (app.scheduling.Clock) ((Provider) this.path).get();
        app.caching.Cache cache = (app.caching.Cache) ((Provider) this.callback).get();
        return new Scheduler(context2, settings, clock);
    }

    public ImageResizeTask() {
        app.model.UtilityHub utilityHub = app.defaults.DefaultHub.instance;
        this.path = new ConcurrentHashMap();
        this.callback = new ConcurrentHashMap();
        this.context = "/com/google/i18n/phonenumbers/data/PhoneNumberMetadataProto";
        this.uri = utilityHub;
    }


                app.exif.ExifTag orientationTag = exifReader.getAttribute("Orientation");
                int orientation;
                /**
                 * A missing Orientation tag and a value that does not parse as a number both fall
                 * back to 1.
                 */
                if (orientationTag != null) {
                    try {
                        orientation = orientationTag.getIntValue(exifReader.byteOrder);
                    } catch (NumberFormatException e) {
                        orientation = 1;
                    }
                } else {
                    orientation = 1;
                }

    public ImageResizeTask(Typeface typeface, app.metadata.MetadataBuffer metadataBuffer) {
        this.callback = typeface;
        this.context = metadataBuffer;
        this.path = new androidx.emoji2.text.u_2(1024);
        // Length of the vector referenced by field 6
        int countOffset = metadataBuffer.offset(6);
        int charCount;
        // An absent field 6 gives zero entries, so uri becomes an empty array and the loop below
        // does not run.
        if (countOffset != 0) {
            int vectorStart = countOffset + metadataBuffer.position;
            // The int stored at vectorStart is a relative offset: with 12 stored at vectorStart
            // 40, the vector starts at 52, and its first int is the entry count.
            int vectorData = metadataBuffer.buffer.getInt(vectorStart) + vectorStart;
            charCount = metadataBuffer.buffer.getInt(vectorData);
        } else {
            charCount = 0;
        }
        // Two chars per entry leave room for a code point that needs a surrogate pair; entry i
        // writes at index i*2.
        this.uri = new char[charCount * 2];
        int entryOffset = metadataBuffer.offset(6);
        int entryCount;
        if (entryOffset != 0) {
            int vectorStart = entryOffset + metadataBuffer.position;
            int vectorData = metadataBuffer.buffer.getInt(vectorStart) + vectorStart;
            entryCount = metadataBuffer.buffer.getInt(vectorData);
        } else {
            entryCount = 0;
        }
        for (int index = 0; index < entryCount; index++) {
            androidx.emoji2.text.q metadata = new androidx.emoji2.text.q(this, index);
            app.metadata.MetadataReader reader = metadata.c();
            int idOffset = reader.offset(4);
            // An entry without field 4 gets code point 0.
            Character.toChars(idOffset != 0 ? reader.buffer.getInt(idOffset + reader.position) : 0, (char[]) this.uri, index * 2);
            // The add call below uses metadata.b() - 1 as its last index, so each entry must have
            // a positive length.
            e0_2.f("invalid metadata codepoint length", metadata.b() > 0);
            ((androidx.emoji2.text.u_2) this.path).a(metadata, 0, metadata.b() - 1);
        }
    }

}
