/*
 * Groups unrelated helpers behind one class whose int kind picks the behavior of several interface
 * methods: kinds 17, 18 and 19 pick Cipher, KeyFactory and Mac in createCryptoInstance with
 * Signature otherwise, kind 0 picks the organization wrapper in wrap, and kinds 3 and 4 pick what
 * e returns. The static helpers find native libraries inside the app's base and split APKs, map
 * status codes and parse content-type strings. readLocalModuleVersion and queryModuleVersion
 * resolve a dynamically loaded module's version; the latter caches its loader choice and cursors
 * in static and thread-local state on DynamiteModuleHelper.
 */
package app.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import app.checks.Checks;
import app.clock.Clock;
import app.codec.JsonCodec;
import app.common.Preconditions;
import app.core.ListenerDispatcher;
import app.crypto.CryptoInstanceFactory;
import app.dynamic.CameraUpdateStub;
import app.dynamite.ClassLoaderFactory;
import app.dynamite.ClassLoaderProvider;
import app.dynamite.ClassLoaderWrapper;
import app.dynamite.CursorHolder;
import app.dynamite.DynamiteModuleHelper;
import app.dynamite.RemoteModuleLoader;
import app.dynamite.VersionInfoProvider;
import app.errors.ErrorMapper;
import app.gms.CameraFactory;
import app.http.ClickOwner;
import app.http.IdentityOrgFieldQueryTask;
import app.http.PagedListQueryTask;
import app.jobs.JobsQueryTask;
import app.logging.Logger;
import app.parcel.ParcelHelper;
import app.text.StringExtensions;
import app.threading.ThreadExecutor;

import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWSchedule;
import com.google.android.gms.dynamite.DynamiteModule$DynamiteLoaderClassLoader;
import com.google.android.gms.dynamite.DynamiteModule$LoadingException;
import com.google.crypto.tink.shaded.protobuf.g0_2;

import io.ktor.http.BadContentTypeFormatException;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Signature;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;

/**
 * kind is the only instance state; createCryptoInstance, wrap and e switch on it and send any
 * value they do not list to their default branch, while the two module-version methods ignore it.
 */
public final class ModuleLoader implements StatusExceptionMapper, CryptoInstanceFactory, VersionInfoProvider, g0_2, ErrorMapper {
    /**
     * Set once by a constructor, 6 from the no-argument one; no switch names 6, so such an
     * instance gets Signature, the schedule wrapper and a Clock.
     */
    public final int kind;

    public ModuleLoader() {
        this.kind = 6;
    }

    /**
     * Searches each APK path in order, base first, for an entry lib/<abi>/<libraryName>, trying
     * the ABIs in the given order inside each APK. It returns the first hit together with its
     * still-open ZipFile, and null when no APK holds a match or none can be opened. Example: abis
     * {arm64-v8a, armeabi-v7a} and libraryName libfoo.so check lib/arm64-v8a/libfoo.so before
     * lib/armeabi-v7a/libfoo.so.
     */
    public static ListenerDispatcher findLibraryInApk(Context context, String[] abis, String libraryName, Logger logger) {
        int nextAttempt;
        ZipFile zipFile;
        String[] apkPaths = getApkPaths(context);
        int length = apkPaths.length;
        int apkIndex = 0;
        while (true) {
            if (apkIndex >= length) {
                return null;
            }
            String apkPath = apkPaths[apkIndex];
            // Opening the APK is retried up to five times
            int attempt = 0;
            while (true) {
                nextAttempt = attempt + 1;
                zipFile = null;
                if (attempt >= 5) {
                    break;
                }
                try {
                    // Mode 1 is ZipFile.OPEN_READ, so the archive is opened read-only; an
                    // IOException only moves on to the next attempt, and after five failures
                    // zipFile stays null.
                    zipFile = new ZipFile(new File(apkPath), 1);
                    break;
                } catch (IOException unused) {
                    attempt = nextAttempt;
                }
            }
            // An APK that could not be opened is skipped without an error.
            if (zipFile != null) {
                int pass = 0;
                while (true) {
                    int nextPass = pass + 1;
                    // The ABI scan is repeated up to five times; once every pass misses, the
                    // archive is closed, a close failure is ignored, and the search moves to the
                    // next APK.
                    if (pass >= 5) {
                        try {
                            zipFile.close();
                        } catch (IOException ignored) {
                        }
                        break;
                    } else {
                        for (String abi : abis) {
                            // File.separatorChar is '/' on Android, the same separator zip entry
                            // names use.
                            String entryName = "lib" + File.separatorChar + abi + File.separatorChar + libraryName;
                            Object[] args = {entryName, apkPath};
                            // getClass throws NullPointerException on a null logger, so logger
                            // must be non-null even though the message goes through the static
                            // Logger.debug.
                            logger.getClass();
                            Logger.debug("Looking for %s in APK %s...", args);
                            ZipEntry entry = zipFile.getEntry(entryName);
                            if (entry != null) {
                                // The ZipFile is left open and handed over inside the result, so
                                // closing it falls to the caller.
                                return new ListenerDispatcher(20, zipFile, entry);
                            }
                        }
                        pass = nextPass;
                    }
                }
            }
            apkIndex++;
        }
    }

    /**
     * Looks the code up in the shared statusCodes map; for an unknown code it builds a fresh
     * object labelled Unknown Status Code on every call and does not add it to the map, so two
     * calls with the same unknown code return distinct objects.
     */
    public static IdentityOrgFieldQueryTask getStatusCode(int i) {
        IdentityOrgFieldQueryTask identityOrgFieldQueryTask = (IdentityOrgFieldQueryTask) IdentityOrgFieldQueryTask.statusCodes.get(i);
        if (identityOrgFieldQueryTask != null) {
            return identityOrgFieldQueryTask;
        }
        return new IdentityOrgFieldQueryTask(i, "Unknown Status Code");
    }

    /**
     * Collects the ABI directory names under which libraryName appears in any of the app's APKs.
     * Example: entries lib/arm64-v8a/libfoo.so and lib/x86/libfoo.so yield arm64-v8a and x86.
     */
    public static String[] listNativeAbis(Context context, String libraryName) {
        // Group 1 captures exactly one path segment between lib/ and the library name, since the
        // class excludes the separator, and matches() requires the whole entry name to fit.
        Pattern pattern = Pattern.compile("lib" + File.separatorChar + "([^\\" + File.separatorChar + "]*)" + File.separatorChar + libraryName);
        HashSet hashSet = new HashSet();
        for (String apkPath : getApkPaths(context)) {
            ZipFile zipFile = null;
            try {
                // Open failures are swallowed and that APK is skipped; unlike findLibraryInApk
                // there is no retry.
                zipFile = new ZipFile(new File(apkPath), 1);
            } catch (IOException unused) {
            }
            if (zipFile != null) {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    Matcher matcher = pattern.matcher(entries.nextElement().getName());
                    if (matcher.matches()) {
                        // The HashSet drops duplicates, so an ABI present in both the base and a
                        // split APK is listed once.
                        hashSet.add(matcher.group(1));
                    }
                }
                closeQuietly(zipFile);
            }
        }
        // The order follows HashSet iteration and is unspecified; the array is empty when nothing
        // matched.
        return (String[]) hashSet.toArray(new String[hashSet.size()]);
    }

    /**
     * Parses a content-type string into type, subtype and parameters, returning
     * PagedListQueryTask.ANY for blank input or a bare '*', and throwing
     * BadContentTypeFormatException for every other malformed value. Example: text/html gives type
     * text and subtype html.
     */
    public static PagedListQueryTask parseContentType(String text) {
        if (StringExtensions.isBlank(text)) {
            return PagedListQueryTask.ANY;
        }
        // Only the decoded value is checked and split below; the decoded parameters are passed to
        // the result untouched.
        ClickOwner clickOwner = (ClickOwner) JsonCodec.decode(CameraFactory.toBytes(text));
        String headerValue = clickOwner.value;
        // Finds the first '/' from index 0; everything after it, including any further '/',
        // becomes the subtype candidate.
        int slashIndex = StringExtensions.indexOfChar(headerValue, '/', 0, false, 6);
        if (slashIndex == -1) {
            // Without a slash only '*', possibly padded with whitespace, is accepted; a value such
            // as text throws.
            if (Checks.areEqual(StringExtensions.trim(headerValue).toString(), "*")) {
                return PagedListQueryTask.ANY;
            }
            throw new BadContentTypeFormatException(text);
        }
        String typePart = headerValue.substring(0, slashIndex);
        Checks.checkExpressionValue(typePart, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        String contentType = StringExtensions.trim(typePart).toString();
        boolean subtypeEmpty = true;
        // A value such as /html leaves an empty type after trimming and is rejected.
        if (contentType.length() == 0) {
            throw new BadContentTypeFormatException(text);
        }
        String subtypePart = headerValue.substring(slashIndex + 1);
        Checks.checkExpressionValue(subtypePart, "this as java.lang.String).substring(startIndex)");
        String contentSubtype = StringExtensions.trim(subtypePart).toString();
        // Both parts are trimmed first, so spaces around the slash are accepted (text / html
        // passes) but an inner space as in text/ht ml is rejected.
        if (StringExtensions.containsChar(contentType, ' ') || StringExtensions.containsChar(contentSubtype, ' ')) {
            throw new BadContentTypeFormatException(text);
        }
        if (contentSubtype.length() != 0) {
            subtypeEmpty = false;
        }
        // subtypeEmpty stays true only when the trimmed subtype is empty, so text/ throws, as does
        // text/html/x, whose subtype html/x still holds a slash.
        if (subtypeEmpty || StringExtensions.containsChar(contentSubtype, '/')) {
            throw new BadContentTypeFormatException(text);
        }
        return new PagedListQueryTask(contentType, contentSubtype, clickOwner.parameters);
    }

    /**
     * Null is ignored and any IOException from close is swallowed, so this cleanup never throws a
     * checked exception.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException unused) {
            }
        }
    }

    /**
     * Returns the base APK path first, followed by every split APK path in ApplicationInfo order;
     * without splits the array holds only sourceDir. Example: two splits give three elements, base
     * then split 0 then split 1.
     */
    public static String[] getApkPaths(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String[] splitSourceDirs = applicationInfo.splitSourceDirs;
        if (splitSourceDirs == null || splitSourceDirs.length == 0) {
            return new String[]{applicationInfo.sourceDir};
        }
        String[] paths = new String[splitSourceDirs.length + 1];
        paths[0] = applicationInfo.sourceDir;
        System.arraycopy(splitSourceDirs, 0, paths, 1, splitSourceDirs.length);
        return paths;
    }

    /**
     * Creates a JCA engine for algorithm by kind: 17 Cipher, 18 KeyFactory, 19 Mac, any other
     * Signature. A null provider uses the platform's provider lookup; otherwise the given provider
     * must supply the algorithm or NoSuchAlgorithmException is thrown.
     */
    @Override // app.crypto.CryptoInstanceFactory
    public final Object createCryptoInstance(String algorithm, Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException {
        switch (this.kind) {
            case 17:
                if (provider == null) {
                    return Cipher.getInstance(algorithm);
                }
                return Cipher.getInstance(algorithm, provider);
            case 18:
                if (provider == null) {
                    return KeyFactory.getInstance(algorithm);
                }
                return KeyFactory.getInstance(algorithm, provider);
            case 19:
                if (provider == null) {
                    return Mac.getInstance(algorithm);
                }
                return Mac.getInstance(algorithm, provider);
            default:
                if (provider == null) {
                    return Signature.getInstance(algorithm);
                }
                return Signature.getInstance(algorithm, provider);
        }
    }

    /**
     * Reads the version bundled in the app for moduleId from a ModuleDescriptor class found
     * through the application class loader. It returns MODULE_VERSION only when the static
     * MODULE_ID matches moduleId; a mismatch, a missing class or any other reflection failure is
     * logged and returns 0, so callers see 0 for every failure.
     */
    @Override // app.dynamite.VersionInfoProvider
    public final int readLocalModuleVersion(Context context, String moduleId) {
        String concat;
        // Example: moduleId foo resolves to
        // com.google.android.gms.dynamite.descriptors.foo.ModuleDescriptor.
        String descriptorClassName = "com.google.android.gms.dynamite.descriptors." + moduleId + ".ModuleDescriptor";
        UtilityHub utilityHub = DynamiteModuleHelper.state;
        try {
            Class<?> descriptorClass = context.getApplicationContext().getClassLoader().loadClass(descriptorClassName);
            Field idField = descriptorClass.getDeclaredField("MODULE_ID");
            Field versionField = descriptorClass.getDeclaredField("MODULE_VERSION");
            // Both fields are static, so get and getInt take null as the instance; the id is
            // compared before the version is trusted.
            if (CameraFactory.matchesId(idField.get(null), moduleId)) {
                return versionField.getInt(null);
            }
            Log.e("DynamiteModule", "Module descriptor id '" + idField.get(null) + "' didn't match expected id '" + moduleId + "'");
            return 0;
        } catch (ClassNotFoundException unused) {
            Log.w("DynamiteModule", "Local module descriptor class for " + moduleId + " not found.");
            return 0;
        } catch (Exception e) {
            String message = String.valueOf(e.getMessage());
            if (message.length() != 0) {
                concat = "Failed to load module descriptor class: ".concat(message);
            } else {
                concat = new String("Failed to load module descriptor class: ");
            }
            Log.e("DynamiteModule", concat);
            return 0;
        }
    }

    /**
     * kind 0 casts obj to BWOrganization and returns a ParcelableWrapper2; every other kind casts
     * to BWSchedule and returns a ParcelWrapper, so an object of the wrong type raises
     * ClassCastException.
     */
    @Override // app.model.StatusExceptionMapper
    public final ParcelableWrapper wrap(Object obj) {
        switch (this.kind) {
            case 0:
                return new ParcelableWrapper2((BWOrganization) obj);
            default:
                return new ParcelWrapper((BWSchedule) obj);
        }
    }

    /**
     * Returns the module version, or 0 on most failures. The first call decides, via the static
     * remoteFlag, whether versions come through a directly installed class loader (V2) or through
     * a remote loader binder; later calls reuse that choice and go straight to the query.
     */
    @Override // app.dynamite.VersionInfoProvider
    public final int queryModuleVersion(Context context, String moduleId, boolean requestFlag) {
        try {
            UtilityHub utilityHub = DynamiteModuleHelper.state;
            int i = 0;
            Boolean useV2Loader;
            // The class lock makes the probe and the write of remoteFlag atomic across threads;
            // the version query itself runs after the lock is released.
            synchronized (DynamiteModuleHelper.class) {
                // While remoteFlag is non-null the whole probe is skipped.
                if (DynamiteModuleHelper.remoteFlag == null) {
                    try {
                        // Reaches the static sClassLoader field of the loader class as seen by the
                        // application class loader, and locks its declaring class before reading
                        // or writing it.
                        Field declaredField = context.getApplicationContext().getClassLoader().loadClass(DynamiteModule$DynamiteLoaderClassLoader.class.getName()).getDeclaredField("sClassLoader");
                        synchronized (declaredField.getDeclaringClass()) {
                            ClassLoader classLoader = (ClassLoader) declaredField.get(null);
                            // The system class loader in that field marks V2 as unused.
                            if (classLoader == ClassLoader.getSystemClassLoader()) {
                                DynamiteModuleHelper.remoteFlag = Boolean.FALSE;
                            } else if (classLoader != null) {
                                try {
                                    DynamiteModuleHelper.setClassLoader(classLoader);
                                } catch (DynamiteModule$LoadingException unused) {
                                }
                                DynamiteModuleHelper.remoteFlag = Boolean.TRUE;
                            } else {
                                // If the helper reports the module unavailable, 0 is returned with
                                // remoteFlag still null, so the next call probes again.
                                if (!DynamiteModuleHelper.isAvailable(context)) {
                                    return 0;
                                }
                                // With fallbackAllowed set, the system class loader is pinned into
                                // sClassLoader so later probes settle on the binder path.
                                if (DynamiteModuleHelper.fallbackAllowed || Boolean.TRUE.equals(null)) {
                                    declaredField.set(null, ClassLoader.getSystemClassLoader());
                                    DynamiteModuleHelper.remoteFlag = Boolean.FALSE;
                                } else {
                                    try {
                                        // Passes true as the last argument, where the V2 query
                                        // below passes false; the version returned here is this
                                        // call's result when the setup succeeds.
                                        int localVersion = DynamiteModuleHelper.loadModuleVersion(context, moduleId, requestFlag, true);
                                        // A null or empty loadedName returns the version at once
                                        // without setting remoteFlag or sClassLoader, leaving the
                                        // decision to a later call.
                                        if (DynamiteModuleHelper.loadedName == null || DynamiteModuleHelper.loadedName.isEmpty()) {
                                            return localVersion;
                                        }
                                        // A loader from ClassLoaderProvider is reused; otherwise
                                        // one is built from loadedName and the system class
                                        // loader, by ClassLoaderFactory on API 29 and above and by
                                        // ClassLoaderWrapper below that.
                                        ClassLoader remoteClassLoader = ClassLoaderProvider.getRemoteClassLoader();
                                        if (remoteClassLoader == null) {
                                            if (Build.VERSION.SDK_INT >= 29) {
                                                ClassLoaderFactory.prepare();
                                                String loadedName = DynamiteModuleHelper.loadedName;
                                                Preconditions.checkNotNull(loadedName);
                                                remoteClassLoader = ClassLoaderFactory.create(loadedName, ClassLoader.getSystemClassLoader());
                                            } else {
                                                String loadedName = DynamiteModuleHelper.loadedName;
                                                Preconditions.checkNotNull(loadedName);
                                                remoteClassLoader = new ClassLoaderWrapper(ClassLoader.getSystemClassLoader(), loadedName);
                                            }
                                        }
                                        // The loader is recorded both in the helper and in
                                        // sClassLoader so both agree, and V2 is marked usable.
                                        DynamiteModuleHelper.setClassLoader(remoteClassLoader);
                                        declaredField.set(null, remoteClassLoader);
                                        DynamiteModuleHelper.remoteFlag = Boolean.TRUE;
                                        return localVersion;
                                    } catch (DynamiteModule$LoadingException unused) {
                                        // A LoadingException anywhere in this branch pins the
                                        // system class loader and sends this and later calls to
                                        // the binder path.
                                        declaredField.set(null, ClassLoader.getSystemClassLoader());
                                        DynamiteModuleHelper.remoteFlag = Boolean.FALSE;
                                    }
                                }
                            }
                        }
                    } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
                        // Reflection failures are logged, not thrown, and store FALSE so later
                        // calls also use the binder path.
                        String details = String.valueOf(e.toString());
                        Log.w("DynamiteModule", "Failed to load module via V2: ".concat(details));
                        DynamiteModuleHelper.remoteFlag = Boolean.FALSE;
                    }
                }
                // Every path reaching this line has stored a non-null remoteFlag, so the unboxing
                // below cannot hit null.
                useV2Loader = DynamiteModuleHelper.remoteFlag;
            }
            // V2 path: asks the helper directly with false as the last argument; a
            // LoadingException is logged and i, still 0, is returned.
            if (useV2Loader) {
                try {
                    return DynamiteModuleHelper.loadModuleVersion(context, moduleId, requestFlag, false);
                } catch (DynamiteModule$LoadingException e) {
                    String message = String.valueOf(e.getMessage());
                    Log.w("DynamiteModule", message.length() != 0 ? "Failed to retrieve remote module version: ".concat(message) : new String("Failed to retrieve remote module version: "));
                    return i;
                }
            }
            // Binder path: without a remote loader there is nothing to ask, so 0 is returned.
            RemoteModuleLoader remoteLoader = DynamiteModuleHelper.getRemoteLoader(context);
            if (remoteLoader == null) {
                return 0;
            }
            Cursor cursor = null;
            try {
                // Transaction 6 on a fresh parcel returns the loader's interface version, which
                // selects one of three request forms below.
                Parcel versionReply = remoteLoader.transact(remoteLoader.newParcel(), 6);
                int loaderVersion = versionReply.readInt();
                versionReply.recycle();
                // Version 3 and above query through a Cursor whose first column holds the module
                // version, with per-thread caching.
                if (loaderVersion >= 3) {
                    ThreadLocal threadLocal = DynamiteModuleHelper.cursorCache;
                    CursorHolder cursorHolder = (CursorHolder) threadLocal.get();
                    // If this thread's holder already keeps a cursor, its first column is returned
                    // without a remote call.
                    if (cursorHolder != null) {
                        Cursor cachedCursor = cursorHolder.cachedCursor;
                        if (cachedCursor != null) {
                            return cachedCursor.getInt(0);
                        }
                    }
                    // Sends the context wrapped as a binder, moduleId, requestFlag and this
                    // thread's timestamp; the timestamp thread-local must yield a non-null Long or
                    // unboxing throws.
                    cursor = (Cursor) CameraUpdateStub.unwrap(remoteLoader.queryVersion(new CameraUpdateStub(context), moduleId, requestFlag, ((Long) DynamiteModuleHelper.timestamp.get()).longValue()));
                    // A null cursor or one with no rows counts as failure and returns 0; the
                    // finally block still closes a non-null empty cursor.
                    if (cursor == null || !cursor.moveToFirst()) {
                        Log.w("DynamiteModule", "Failed to retrieve remote module version.");
                        return 0;
                    }
                    int moduleVersion = cursor.getInt(0);
                    // Only a positive version is cached, and only when this thread has a holder
                    // whose slot is empty; otherwise the finally block closes the cursor.
                    if (moduleVersion > 0) {
                        CursorHolder currentHolder = (CursorHolder) threadLocal.get();
                        if (currentHolder != null && currentHolder.cachedCursor == null) {
                            // The cursor is kept open in the thread's holder instead of being closed
                            currentHolder.cachedCursor = cursor;
                            // Nulling the local is what stops the finally block from closing the
                            // cursor the holder now keeps.
                            cursor = null;
                        }
                    }
                    return moduleVersion;
                } else if (loaderVersion == 2) {
                    Log.w("DynamiteModule", "IDynamite loader version = 2, no high precision latency measurement.");
                    CameraUpdateStub contextWrapper = new CameraUpdateStub(context);
                    Parcel request = remoteLoader.newParcel();
                    ParcelHelper.writeBinder(request, contextWrapper);
                    request.writeString(moduleId);
                    request.writeInt(requestFlag ? 1 : 0);
                    Parcel reply = remoteLoader.transact(request, 5);
                    int remoteVersion = reply.readInt();
                    reply.recycle();
                    return remoteVersion;
                } else {
                    // Older loaders use transaction 3 with the same request layout as version 2.
                    Log.w("DynamiteModule", "IDynamite loader version < 2, falling back to getModuleVersion2");
                    CameraUpdateStub contextWrapper = new CameraUpdateStub(context);
                    Parcel request = remoteLoader.newParcel();
                    ParcelHelper.writeBinder(request, contextWrapper);
                    request.writeString(moduleId);
                    request.writeInt(requestFlag ? 1 : 0);
                    Parcel reply = remoteLoader.transact(request, 3);
                    int remoteVersion = reply.readInt();
                    reply.recycle();
                    return remoteVersion;
                }
            } catch (RemoteException e) {
                // A failed binder call is logged and reported as version 0, like the other failure
                // paths here.
                String message = String.valueOf(e.getMessage());
                Log.w("DynamiteModule", message.length() != 0 ? "Failed to retrieve remote module version: ".concat(message) : new String("Failed to retrieve remote module version: "));
                return 0;
            } finally {
                // Runs on every exit from the binder path, closing any cursor not handed to the
                // thread's holder.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Throwable e) {
            // Any throwable escaping the method is rethrown unchanged; before that, context is
            // checked for null and a failure of that check is only logged.
            try {
                Preconditions.checkNotNull(context);
            } catch (Exception reportError) {
                Log.e("CrashUtils", "Error adding exception to DropBox!", reportError);
            }
            throw e;
        }
    }

    /**
     * Returns an object chosen by kind: 3 a new ThreadExecutor over a fresh single-thread executor
     * on each call, 4 the shared JobsQueryTask.instance, anything else a new Clock(1).
     */
    @Override
    public final Object e() {
        switch (this.kind) {
            case 3:
                return new ThreadExecutor(1, Executors.newSingleThreadExecutor());
            case 4:
                return JobsQueryTask.instance;
            default:
                return new Clock(1);
        }
    }

    /**
     * Accepts any kind; the values that mean something are 17 to 19 for createCryptoInstance, 0
     * for wrap, and 3 and 4 for e.
     */
    public ModuleLoader(int kind) {
        this.kind = kind;
    }
}
