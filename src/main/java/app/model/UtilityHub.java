package app.model;

import android.content.Context;

import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.datamodel.BWPhone;
import com.talvolia.datamodel.BWVehicleIdentity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.crypto.tink.shaded.protobuf.g0_2;

import app.coroutine.DigestParams;

import app.crypto.CryptoInstanceFactory;

import app.errors.ErrorMapper;

import app.params.AlgorithmParams;

import app.results.ResultHandler;

import app.specs.StandardParams;

import app.time.Clock;

import app.transport.EventTransportHolder;

import app.versions.VersionCompareResult;
import app.versions.VersionInfoProvider;

import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import javax.crypto.KeyAgreement;

/**
 * One class serves several interfaces. The kind field picks the branch in each method, so an
 * instance only gives meaningful results for the kinds its caller expects.
 */
public final class UtilityHub implements StatusExceptionMapper, CryptoInstanceFactory, ResultHandler, g0_2, ErrorMapper
{
    public int kind;


    /**
     * Kind 15 matches no case here, so every switch takes its default branch.
     */
    public UtilityHub() {
        this(15);
    }


    public UtilityHub(int kind) {
        this.kind = kind;
    }


    // Kinds outside 23..29 fall back to 22
    public UtilityHub(int kind, int mode) {
        this(kind >= 23 && kind <= 29 ? kind : 22);
    }


    /**
     * Names already in lib*.so form are returned unchanged. Others get the platform mapping, so
     * "foo" becomes "libfoo.so" on Linux and Android.
     */
    public static String libraryFileName(String name) {
        if (name.startsWith("lib") && name.endsWith(".so")) {
            return name;
        }
        return System.mapLibraryName(name);
    }


    @Override
    public java.lang.Object createInstance(String algorithm, Provider p)
            throws NoSuchAlgorithmException {
        // Kind 19 builds a KeyPairGenerator, kind 18 a KeyAgreement and any other kind a
        // MessageDigest. A null provider uses the default provider lookup. An unknown algorithm
        // throws NoSuchAlgorithmException.
        switch (kind) {
            case 19:
                return p == null ? KeyPairGenerator.getInstance(algorithm)
                        : KeyPairGenerator.getInstance(algorithm, p);
            case 18:
                return p == null ? KeyAgreement.getInstance(algorithm)
                        : KeyAgreement.getInstance(algorithm, p);
        }
        return p == null ? MessageDigest.getInstance(algorithm)
                : MessageDigest.getInstance(algorithm, p);
    }


    public final AlgorithmParams getSpec() {
        // Only kind 24 yields StandardParams. Every other kind gets DigestParams.
        switch (kind) {
            case 24:
                return StandardParams.INSTANCE;
        }
        return DigestParams.INSTANCE;
    }


    @Override
    public final ParcelableWrapper toParcelable(Object obj)
    {
        // Kind 0 expects a BWHumanIdentity, kind 1 a BWPhone and any other kind a
        // BWVehicleIdentity. A mismatched obj makes the cast throw.
        switch (kind)
        {
            case 0:
            {
                return new HumanIdentityParcel((BWHumanIdentity) obj);
            }
            case 1:
            {
                return new PagedListQueryTask((BWPhone) obj);
            }
        }
        return new AddressTask((BWVehicleIdentity) obj);
    }


    @Override
    public java.lang.Object getDefaultValue()
    {
        switch (kind)
        {
            case 5:
            {
                final EventTransportHolder holder = EventTransportHolder.instance;

                // A null holder throws here at once rather than being handed out as null.
                if (holder == null)
                {
                    throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
                }

                return holder;
            }
            case 4:
            {
                return "com.google.android.datatransport.events";
            }
        }
        return new Clock(0);
    }


    public final VersionCompareResult compareVersions(Context ctx, String moduleId, VersionInfoProvider vup)
    {
        int remote;
        int local;
        switch (kind)
        {
            // Kind 8: a nonzero remote version always wins, and the local version is read only
            // when remote is 0. When both are 0, selection is never assigned.
            case 8:
            {
                final VersionCompareResult result = new VersionCompareResult();

                if ((result.remoteVersion = vup.getRemoteVersion(ctx, moduleId, true)) != 0)
                {
                    result.selection = 1;
                }
                else if ((result.localVersion = vup.getLocalVersion(ctx, moduleId)) != 0)
                {
                    result.selection = -1;
                }

                return result;
            }
            // Kind 9 never reads the local version. It selects 1 when the remote version is
            // nonzero and 0 otherwise.
            case 9:
            {
                final VersionCompareResult result = new VersionCompareResult();
                remote = vup.getRemoteVersion(ctx, moduleId, false);

                result.remoteVersion = remote;

                if (remote == 0)
                {
                    result.selection = 0;
                }
                else
                {
                    result.selection = 1;
                }

                return result;
            }
            // Kind 10 passes true to the remote lookup only when there is no local version. Ties
            // go to local: local 3 and remote 3 give -1, local 2 and remote 5 give 1, both 0 give
            // 0.
            case 10:
            {
                final VersionCompareResult result = new VersionCompareResult();

                if ((local = result.localVersion = vup.getLocalVersion(ctx, moduleId)) != 0)
                {
                    result.remoteVersion = vup.getRemoteVersion(ctx, moduleId, false);
                }
                else
                {
                    result.remoteVersion = vup.getRemoteVersion(ctx, moduleId, true);
                }

                if ((remote = result.remoteVersion) != 0 || local != 0)
                {
                    if (local >= remote)
                    {
                        result.selection = -1;
                    }
                    else
                    {
                        result.selection = 1;
                    }
                }
                else
                {
                    result.selection = 0;
                }
                return result;
            }
            // This branch does the same lookups as kind 10, but ties go to remote: local 3 and
            // remote 3 give 1, local 4 and remote 2 give -1, both 0 give 0.
            default:
            {
                VersionCompareResult versionCompareResult = new VersionCompareResult();
                if ((versionCompareResult.localVersion = vup.getLocalVersion(ctx, moduleId)) != 0)
                {
                    versionCompareResult.remoteVersion = vup.getRemoteVersion(ctx, moduleId, false);
                }
                else
                {
                    versionCompareResult.remoteVersion = vup.getRemoteVersion(ctx, moduleId, true);
                }

                if (versionCompareResult.localVersion != 0 || versionCompareResult.remoteVersion != 0)
                {
                    if (versionCompareResult.remoteVersion >= versionCompareResult.localVersion)
                    {
                        versionCompareResult.selection = 1;
                    }
                    else
                    {
                        versionCompareResult.selection = -1;
                    }
                }
                else
                {
                    versionCompareResult.selection = 0;
                }

                return versionCompareResult;
            }
        }
    }


    @Override
    public java.lang.Exception getException(Status status) {
        // A status with k set becomes a ResolvableApiException, and any other status becomes a
        // plain ApiException.
        return status.k != null
                ? new ResolvableApiException(status)
                : new ApiException(status);
    }
}
