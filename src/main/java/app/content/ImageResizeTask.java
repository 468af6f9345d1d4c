/*
 * Acts as a background job and as a personal-info callback over four untyped references whose
 * meaning depends on the constructor used. In the job, execute reads an image through a content
 * URI, shrinks it to at most 1280 pixels per side, corrects its rotation from EXIF, saves it as
 * JPEG and reports the outcome to a callback. onPersonalInfo instead posts a MainThreadTask
 * carrying the result to the view held in context.
 */
package app.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;
import androidx.room.RoomDatabase;

import app.dialogs.DialogUtils;

import com.talvolia.datamodel.BWComment;
import com.talvolia.datamodel.BWPersonalInfo;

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

public final class ImageResizeTask implements PersonalInfoCallback, BackgroundTask {
    /**
     * With the four-argument constructor these hold, in order, the output path String, the
     * EnabledChangeCallback, the Context and the source Uri, and execute casts them to those
     * types.
     */
    public final Object path;
    public final Object callback;
    public final Object context;
    public final Object uri;

    @Override
    public final void onError2(String str) {
    }

    /**
     * Hands the result on by posting a task to the View stored in context, so context must be a
     * View for this path.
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
        // Any missing reference skips all I/O and reports false to the callback.
        if (contextObject == null || this.uri == null || this.path == null) {
            success = false;
        } else {
            try {
                InputStream openInputStream = ((Context) contextObject).getContentResolver().openInputStream((Uri) this.uri);
                // The orientation is read from a first stream, which is closed before a fresh
                // stream is opened to decode the pixels.
                ExifInterface exifReader = new ExifInterface(openInputStream);
                openInputStream.close();
                BitmapFactory.Options options = new BitmapFactory.Options();
                InputStream openInputStream2 = ((Context) this.context).getContentResolver().openInputStream((Uri) this.uri);
                Bitmap decodeStream = BitmapFactory.decodeStream(openInputStream2, null, options);
                // decodeStream returns null for data it cannot decode; turning that into an
                // IOException sends it to the same false result as read and write failures.
                if (decodeStream == null) {
                    openInputStream2.close();
                    throw new IOException("Image could not be decoded");
                }
                int width = options.outWidth;
                int height = options.outHeight;
                if (width > 1280 || height > 1280) {
                    // The larger side is clamped to 1280 and the other scaled by the same factor:
                    // 4000x3000 gives ratios 3.125 and 2.34, so height becomes
                    // round(3000/3.125)=960 and width 1280. A square 2000x2000 ties and takes the
                    // else branch, giving 1280x1280.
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
                // A missing or unparseable orientation is treated as 1, meaning no rotation.
                int orientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                // EXIF value 3 rotates by 180, 6 by 90 and 8 by 270 degrees; every other value,
                // the mirrored ones included, leaves the bitmap unrotated.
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
                // Success requires the output file to exist with a nonzero length, not merely that
                // compress returned.
                success = file.exists() && file.length() > 0;
            } catch (IOException unused) {
                success = false;
            }
        }
        // The callback runs on every path, including the early false, and is skipped only when it
        // is null.
        EnabledChangeCallback enabledChangeCallback = (EnabledChangeCallback) this.callback;
        if (enabledChangeCallback != null) {
            enabledChangeCallback.onEnabledChanged(success);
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
     * Here the fields serve as holders: context keeps the database, uri an EntityInserter built
     * with DIALOG_USER, path the delete writer (variant 0) and callback the update writer (variant
     * 1).
     */
    public ImageResizeTask(RoomDatabase database) {
        this.context = database;
        this.uri = new EntityInserter(database, EntityInserter.DIALOG_USER);
        this.path = new DialogUserWriter(database, 0);
        this.callback = new DialogUserWriter(database, 1);
    }
}
