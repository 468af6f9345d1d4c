/*
 * Each constructor fills the same four fields (source, owner, cache, dirty) for one of four
 * unrelated roles, and each method casts them back to the types its role expects. As a QR reader,
 * source is the bit matrix, owner caches the parsed format information, cache caches the version,
 * and dirty means read transposed. As a cache editor, owner is the cache whose lock guards every
 * edit, source is the entry, cache holds per-file written flags, and dirty marks a finished edit.
 * As a listener holder, cache is the listener, owner the service, and dirty the active flag that j
 * passes on.
 */
package app.service;

import com.google.zxing.FormatException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Logger;
import org.jsoup.parser.i3_2;

/**
 * Roles of DiskCacheEditor copied from library internals that no app code reaches (OkHttp
 * DiskLruCache.Editor, zxing BitMatrixParser, jsoup parser holder, Play services listener holder):
 * moved here verbatim from DiskCacheEditor.java, out of the build.
 */
final class DiskCacheEditorLibraryRoles {
    public DiskCacheEditor(c7.b_2 source) throws FormatException {
        // 25 & 3 is 1, so it passes; 23 & 3 is 3, so it throws.
        int dimension = source.e;
        // A QR code dimension is at least 21 and of the form 4n + 1.
        if (dimension < 21 || (dimension & 3) != 1) {
            throw FormatException.getFormatInstance();
        }
        this.source = source;
    }

    public DiskCacheEditor(wa.g_2 owner, wa.e_2 source) {
        dirty = false;
        this.owner = owner;
        this.source = source;
        // The array has one written flag per file (owner.o of them) and exists only when the
        // entry's e flag is false; newOutputStream sets its flags under the same condition.
        this.cache = source.e?null:new boolean[owner.o];
    }

    public DiskCacheEditor(v4.e_2 owner, i4.l_2 cache){
        this.source = a9.a_2.z;
        this.owner = owner;
        // dirty starts true here; zzb clears it and j forwards its value to the service call.
        this.dirty = true;
        this.cache = cache;
    }

    public DiskCacheEditor(i3_2 source) {
        dirty = false;
        this.source = source;
        this.owner = source.c();
        this.cache = new org.jsoup.parser.c0_2();
    }

    @Override
    public synchronized void a(i4.l_2 listener) {
        // Passing the held listener again changes nothing; a different one replaces it only after
        // the old one's two references are cleared.
        i4.l_2 current = (i4.l_2) this.cache;
        if (current != listener) {
            current.b = null;
            current.c = null;
            this.cache = listener;
        }
    }

    public void abortEdit(){

        synchronized ((wa.g_2)owner) {
            // Once abort or commit has run, either one throws. The cache's d is told only while
            // the entry still points to this editor: false on abort, true on commit.
            if (dirty) { throw new IllegalStateException();  }
            else if (((wa.e_2)source).f == this) {
                ((wa.g_2)owner).d(this, false);
            }
            dirty = true;
        }

    }

    public void commitEdit(){

        synchronized ((wa.g_2)owner) {
            if (dirty) {throw new IllegalStateException();}
            else if (((wa.e_2)source).f == this) {
                ((wa.g_2)owner).d(this, true);
            }
            dirty = true;
        }
    }

    /** Deletes the entry's files written so far and releases the entry from this editor. */
    public void detach() {
        // An IOException on one file is swallowed so the rest are still deleted; the entry is then
        // freed for another editor.
        if (((wa.e_2)source).f == this) {
            for (int i = 0; i < ((wa.g_2)owner).o; i++) {
                try {
                    bb.a_2 fileSystem = ((wa.g_2)owner).d;
                    File file = ((wa.e_2)source).d[i];
                    ((a9.a_2)fileSystem).f(file);
                } catch (IOException e) {}
            }
            ((wa.e_2)source).f = null;
        }
    }

    public void transposeMatrix(){

        // Only pairs with j greater than i are visited, so each off-diagonal pair is handled once
        // and the diagonal is left as it is.
        for (int i = 0; i < ((c7.b_2)source).d; i++) {
            for (int j = i + 1; j < ((c7.b_2)source).e; j++) {
                if (((c7.b_2)source).b(i, j) != ((c7.b_2)source).b(j, i)) {
                    ((c7.b_2)source).a(j, i);
                    ((c7.b_2)source).a(i, j);
                }
            }
        }
    }

    public fb.u_2 newOutputStream(int index) {
        synchronized ((wa.g_2)owner) {
            // A finished editor throws; an editor that no longer owns the entry gets an fb.n_2
            // instead of a stream on the file.
            if (dirty) {
                throw new IllegalStateException();
            }
            else if (((wa.e_2)source).f != this) {
                Logger logger = fb.o_2.a;
                return new fb.n_2();
            }

            else {
                if (!((wa.e_2)source).e) {
                    ((boolean[])(cache))[index] = true;
                }
                File file = ((wa.e_2)source).d[index];
                try {
                    ((a9.a_2)((wa.g_2)owner).d).getClass();
                    try {
                        Logger logger = fb.o_2.a;
                        if (file == null)
                            throw new IllegalArgumentException("file == null");
                        else
                            return new wa.d_2(this,new fb.a_2(new FileOutputStream(file), new fb.x_2()));
                    } catch (FileNotFoundException e) {
                        // The parent directory may be missing; create it and retry once.
                        file.getParentFile().mkdirs();
                        Logger logger = fb.o_2.a;
                        return new wa.d_2(this,new fb.a_2(new FileOutputStream(file), new fb.x_2()));
                    }
                } catch (FileNotFoundException e) {
                    // If the retry after mkdirs also fails, an fb.n_2 is returned rather than an
                    // exception.
                    Logger logger = fb.o_2.a;
                    return new fb.n_2();
                }
            }
        }
    }

    public s7.m_2 readFormatInformation() throws FormatException {
        // After one successful parse, later calls return the cached value without reading the
        // matrix.
        if (owner != null) {
            return (s7.m_2) owner;
        } else {
            int formatInfoBits1 = 0;

            int formatInfoBits2;
            int i;
            // The first word takes 15 bits: column 8 rows 0 to 5, then (7,8), (8,8), (8,7), then
            // row 8 columns 5 down to 0.
            for(i = 0; i < 6; ++i) {
                formatInfoBits1 = this.readBit(i, 8, formatInfoBits1);
            }

            formatInfoBits1 = this.readBit(8, 7, this.readBit(8, 8, this.readBit(7, 8, formatInfoBits1)));

            for(i = 5; i >= 0; --i) {
                formatInfoBits1 = this.readBit(8, i, formatInfoBits1);
            }

            formatInfoBits2 = 0;
            int dimension = ((c7.b_2)source).e;

            s7.m_2 formatInfo;
            // The second copy is also 15 bits; for dimension 21 it reads row 8 columns 20 down to
            // 14, then column 8 rows 13 to 20.
            for(i = dimension - 1; i >= dimension - 7; --i) {
                formatInfoBits2 = this.readBit(8, i, formatInfoBits2);
            }

            for(i = dimension - 8; i < dimension; ++i) {
                formatInfoBits2 = this.readBit(i, 8, formatInfoBits2);
            }

            formatInfo = s7.m_2.a(formatInfoBits1, formatInfoBits2);
            if (formatInfo != null) {
                this.owner = formatInfo;
                return formatInfo;
            } else {
                // Retry as if the matrix were mirrored-masked.
                formatInfo = s7.m_2.a(formatInfoBits1 ^ 21522, formatInfoBits2 ^ 21522);
                // A null result is stored too, so owner stays null and the next call reads the
                // bits again.
                this.owner = formatInfo;
                if (formatInfo != null) {
                    return formatInfo;
                } else {
                    throw FormatException.getFormatInstance();
                }
            }
        }
    }

    public s7.p_2 readVersion() throws FormatException {
        if (this.cache != null) {
            return (s7.p_2) cache;
        } else {
            int dimension = ((c7.b_2)source).e;
            // Dimension 41 gives (41 - 17) / 4 = 6 and returns at once; dimension 45 gives 7, so
            // the version bits are read.
            int provisionalVersion = (dimension - 17) / 4;
            if (provisionalVersion <= 6) {
                return s7.p_2.c(provisionalVersion);
            } else {
                int totalBitsOfTopRightArray = 0;
                int jMin = dimension - 11;
                // Reads 6 × 3 = 18 bits from columns dimension-9 to dimension-11, rows 5 down to
                // 0. The result is kept only if a * 4 + 17 equals the dimension; otherwise the
                // transposed block is tried.
                for(int i = 5; i >= 0; --i) {
                    for(int j = dimension - 9; j >= jMin; --j) {
                        totalBitsOfTopRightArray = this.readBit(j, i, totalBitsOfTopRightArray);
                    }
                }

                s7.p_2 theParsedVersion = s7.p_2.b(totalBitsOfTopRightArray);
                if (theParsedVersion != null && theParsedVersion.a * 4 + 17 == dimension) {
                    this.cache = theParsedVersion;
                    return theParsedVersion;
                } else {
                    totalBitsOfTopRightArray = 0;
                    for(int i = 5; i >= 0; --i) {
                        for(int j = dimension - 9; j >= jMin; --j) {
                            totalBitsOfTopRightArray = this.readBit(i, j, totalBitsOfTopRightArray);
                        }
                    }

                    theParsedVersion = s7.p_2.b(totalBitsOfTopRightArray);
                    if (theParsedVersion != null && theParsedVersion.a * 4 + 17 == dimension) {
                        this.cache = theParsedVersion;
                        return theParsedVersion;
                    } else {
                        throw FormatException.getFormatInstance();
                    }
                }
            }
        }
    }

    public void unmaskMatrix() {

        // readFormatInformation must succeed first; without it nothing is unmasked. Its b field
        // picks the data mask.
        if (owner == null) {
            return;
        } else {
            s7.i_2 dataMask = s7.i_2.values()[((s7.m_2) owner).b];
            dataMask.unmaskBitMatrix((c7.b_2) source, ((c7.b_2)source).e);
        }
    }

    @Override
    public synchronized i4.l_2 zza() {
        return (i4.l_2) cache;
    }

    @Override
    public void zzb() {
        i4.j_2 pending;
        synchronized (this) {
            dirty = false;
            // pending is read under the lock, but the service call runs outside it.
            pending = ((i4.l_2) cache).c;
        }
        if (pending != null) {
            ((v4.e_2)owner).c(pending, 2441);
        }
    }

    @Override
    public void j(j4.h_2 client, Object result) {
        v4.q service = (v4.q) client;
        g5.k_2 completionSource = (g5.k_2) result;
        i4.j_2 pending;
        boolean active;
        synchronized (this) {
            // The listener's references are cleared under the lock, so its pending value is used
            // at most once; with none pending the result is set to false.
            pending = ((i4.l_2) cache).c;
            active = dirty;
            i4.l_2 listener = (i4.l_2) cache;
            listener.b = null;
            listener.c = null;
        }
        if (pending == null) {
            completionSource.b(Boolean.FALSE);
            return;
        }
        ((a9.a_2) (v4.d_2) source).getClass();
        service.w(pending, active, completionSource);
    }

    /** Appends one module of the matrix to the bit accumulator, reading transposed when mirrored. */
    public int readBit(int i, int j, int iOld) {
        boolean bit;
        // With dirty set, the module at (j, i) is read instead of (i, j).
        if (dirty) {
            bit = ((c7.b_2) source).b(j, i);
        } else {
            bit = ((c7.b_2) source).b(i, j);
        }
        if (bit) {
            // The bit enters at the low end: an accumulator of 5 (binary 101) and a set bit give
            // 11 (binary 1011).
            iOld = iOld << 1 | 1;
        } else {
            iOld = iOld << 1;
        }
        return iOld;
    }
}
