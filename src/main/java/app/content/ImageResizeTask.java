package app.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;

import app.dao.EntityInserter;
import app.graphics.DialogUtils;
import app.inject.Provider;
import app.persistence.Database;
import app.jobs.Scheduler;

import com.talvolia.datamodel.BWComment;
import com.talvolia.datamodel.BWPersonalInfo;

import j$.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.service.PersonalInfoCallback;
import app.ui3.CommentAdapter;
import app.ui3.CommentItemBase;
import app.ui3.MainThreadTask;
import app.ui4.BackgroundTask;
import app.ui4.EnabledChangeCallback;

import kotlinx.coroutines.e0_2;

/**
 * Every field is an Object whose meaning depends on the constructor used. Each method casts the
 * fields to the types it expects, so calling it on an instance built by another constructor throws
 * ClassCastException. execute needs the four-argument constructor with a Context, a Uri, a String
 * path and an EnabledChangeCallback.
 */
public final class ImageResizeTask implements PersonalInfoCallback, BackgroundTask, app.factory.CryptoInstanceFactory {
    public final Object path;
    public final Object callback;
    public final Object context;
    public final Object uri;

    /**
     * Errors reported to this callback are ignored.
     */
    @Override
    public final void onError2(String str) {
    }

    /**
     * All four fields must hold Provider instances, and a new Scheduler is built on every call.
     */
    @Override
    public final Object get() {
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

    /**
     * View.post runs the task on the view's UI thread, so context must hold the View given to the
     * comment constructor.
     */
    @Override
    public final void onPersonalInfo(BWPersonalInfo bWPersonalInfo) {
        ((View) this.context).post(new MainThreadTask(3, this, bWPersonalInfo));
    }

    // Scales the image so that no side exceeds 1280 pixels, applies the EXIF orientation and writes it as JPEG to path
    @Override
    public final void execute() {
        boolean success;
        Object contextObject = this.context;
        // If any input is missing, false goes to the callback and no stream is opened.
        if (contextObject == null || this.uri == null || this.path == null) {
            success = false;
        } else {
            try {
                // The image is opened twice: one stream feeds the EXIF reader, the other the
                // decoder.
                InputStream openInputStream = ((Context) contextObject).getContentResolver().openInputStream((Uri) this.uri);
                app.exif.ExifReader exifReader = new app.exif.ExifReader(openInputStream);
                BitmapFactory.Options options = new BitmapFactory.Options();
                InputStream openInputStream2 = ((Context) this.context).getContentResolver().openInputStream((Uri) this.uri);
                Bitmap decodeStream = BitmapFactory.decodeStream(openInputStream2, null, options);
                // decodeStream fills options, so these are the decoded sizes.
                int width = options.outWidth;
                int height = options.outHeight;
                if (width > 1280 || height > 1280) {
                    // The side with the larger ratio to 1280 is clamped, and the other side keeps
                    // the aspect ratio. For 4000x3000 the ratios are 3.125 and about 2.34, giving
                    // 1280x960. Images within 1280 on both sides keep their size.
                    if (((double) width) / 1280.0d > ((double) height) / 1280.0d) {
                        height = (int) Math.round(((double) height) / (((double) width) / 1280.0d));
                        width = 1280;
                    } else {
                        width = (int) Math.round(((double) width) / (((double) height) / 1280.0d));
                        height = 1280;
                    }
                }
                Bitmap createScaledBitmap = Bitmap.createScaledBitmap(decodeStream, width, height, true);
                Bitmap bitmap = createScaledBitmap;
                app.exif.ExifTag orientationTag = exifReader.getAttribute("Orientation");
                int orientation;
                if (orientationTag != null) {
                    try {
                        orientation = orientationTag.getIntValue(exifReader.byteOrder);
                    } catch (NumberFormatException e) {
                        // An unparseable orientation is treated as 1, meaning no rotation.
                        orientation = 1;
                    }
                } else {
                    orientation = 1;
                }
                // EXIF orientations 3, 6 and 8 rotate by 180, 90 and 270 degrees. All other
                // values, including the mirrored ones, leave the bitmap as it is.
                if (orientation != 3) {
                    if (orientation != 6) {
                        if (orientation == 8) {
                            bitmap = DialogUtils.rotate(bitmap, 270);
                        }
                    } else {
                        bitmap = DialogUtils.rotate(bitmap, 90);
                    }
                } else {
                    bitmap = DialogUtils.rotate(bitmap, 180);
                }
                FileOutputStream fileOutputStream = new FileOutputStream((String) this.path);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                openInputStream2.close();
                fileOutputStream.close();
                decodeStream.recycle();
                createScaledBitmap.recycle();
                bitmap.recycle();
                File file = new File((String) this.path);
                // Success requires a non-empty output file, not just a completed compress call.
                success = file.exists() && file.length() > 0;
            } catch (IOException unused) {
                // Only IOException becomes false here. Any other exception leaves the method
                // before the callback runs.
                success = false;
            }
        }
        // The callback is optional, and it receives the result on every path that reaches this
        // point.
        EnabledChangeCallback enabledChangeCallback = (EnabledChangeCallback) this.callback;
        if (enabledChangeCallback != null) {
            enabledChangeCallback.onEnabledChanged(success);
        }
    }

    public ImageResizeTask(Typeface typeface, app.metadata.MetadataBuffer metadataBuffer) {
        this.callback = typeface;
        this.context = metadataBuffer;
        this.path = new androidx.emoji2.text.u_2(1024);
        // Length of the vector referenced by field 6
        int countOffset = metadataBuffer.offset(6);
        int charCount;
        // An offset of 0 means the field is absent, which gives zero entries. Otherwise the int at
        // vectorStart is a relative offset to the vector, and the vector's first int is its
        // length.
        if (countOffset != 0) {
            int vectorStart = countOffset + metadataBuffer.position;
            int vectorData = metadataBuffer.buffer.getInt(vectorStart) + vectorStart;
            charCount = metadataBuffer.buffer.getInt(vectorData);
        } else {
            charCount = 0;
        }
        // Two chars per entry leave room for a surrogate pair. For example, 3 entries give 6
        // chars, and entry i starts at index 2i.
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
            // An entry without field 4 writes code point 0.
            Character.toChars(idOffset != 0 ? reader.buffer.getInt(idOffset + reader.position) : 0, (char[]) this.uri, index * 2);
            e0_2.f("invalid metadata codepoint length", metadata.b() > 0);
            ((androidx.emoji2.text.u_2) this.path).a(metadata, 0, metadata.b() - 1);
        }
    }

    public ImageResizeTask(CommentAdapter commentAdapter, View view, BWComment bWComment, CommentItemBase commentItemBase) {
        this.callback = commentAdapter;
        this.context = view;
        this.uri = bWComment;
        this.path = commentItemBase;
    }

    public ImageResizeTask(Object context, Object uri, Object path, Object callback) {
        this.context = context;
        this.uri = uri;
        this.path = path;
        this.callback = callback;
    }

    /**
     * path gets the delete writer and callback the update writer for DialogUserEntity.
     */
    public ImageResizeTask(Database database) {
        this.context = database;
        this.uri = new EntityInserter(this, database, 10);
        this.path = new DialogUserWriter(database, 0);
        this.callback = new DialogUserWriter(database, 1);
    }
}
