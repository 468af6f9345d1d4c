/*
 * Multipurpose helper whose int kind selects its behaviour. wrap turns a model object into its
 * matching Parcelable wrapper. createInstance builds a KeyPairGenerator for kind 19, a
 * KeyAgreement for kind 18 and a MessageDigest for any other kind. libraryFileName maps a bare
 * native library name to its platform file name. The no-arg constructor uses kind 15.
 */
package app.model;

import com.talvolia.datamodel.BWAttachment;
import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWPhone;
import com.talvolia.datamodel.BWSchedule;
import com.talvolia.datamodel.BWVehicleIdentity;

import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import javax.crypto.KeyAgreement;

public final class UtilityHub implements StatusExceptionMapper
{
    /**
     * Public and mutable: changing kind after construction changes what both wrap and
     * createInstance produce.
     */
    public int kind;


    public UtilityHub() {
        this(15);
    }


    public UtilityHub(int kind) {
        this.kind = kind;
    }


    // Kinds outside 23..29 fall back to 22
    public UtilityHub(int kind, int mode) {
        // The mode argument is ignored; for example (25, m) keeps kind 25, while (5, m) or (30, m)
        // becomes kind 22.
        this(kind >= 23 && kind <= 29 ? kind : 22);
    }


    /**
     * A name already shaped like lib*.so is returned unchanged; otherwise System.mapLibraryName
     * adds the platform prefix and suffix, so on Linux or Android "foo" becomes "libfoo.so".
     */
    public static String libraryFileName(String name) {
        if (name.startsWith("lib") && name.endsWith(".so")) {
            return name;
        }
        return System.mapLibraryName(name);
    }


    /**
     * With a null provider the default provider lookup is used; the default kind 15 and the
     * fallback kind 22 both reach the MessageDigest branch.
     */
    public java.lang.Object createInstance(String algorithm, Provider p)
            throws NoSuchAlgorithmException {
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


    @Override
    public final ParcelableWrapper wrap(Object obj)
    {
        // Kind 0 expects a BWHumanIdentity, kind 1 a BWPhone, kind 3 a BWOrganization, kind 4 a
        // BWSchedule, kind 29 a BWAttachment and any other kind a BWVehicleIdentity. A mismatched
        // obj makes the cast throw.
        switch (kind)
        {
            case 0:
            {
                return new HumanIdentityParcel((BWHumanIdentity) obj);
            }
            case 1:
            {
                return new PhoneParcel((BWPhone) obj);
            }
            case 3:
            {
                return new ParcelableWrapper2((BWOrganization) obj);
            }
            case 4:
            {
                return new ParcelWrapper((BWSchedule) obj);
            }
            case 29:
            {
                return new AttachmentParcel((BWAttachment) obj);
            }
            case 27:
            {
                // The LoMa debug screen's location list and single location (app.loma).
                return new app.loma.LocationListParcelable((app.loma.LocationList) obj);
            }
            case 28:
            {
                return new app.loma.LocationParcelable((com.mivaren.apis.objects.TLLocation) obj);
            }
        }
        // The no-arg constructor's kind 15, the fallback kind 22 and kind 2 all end up here and
        // need a BWVehicleIdentity.
        return new VehicleIdentityParcel((BWVehicleIdentity) obj);
    }
}
