/*
 * Parcelable request carrying root options, consent and auto-auth flags, a client version and two
 * int id arrays, written as six numbered fields in a fixed order.
 */
package app.gms;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.activity.result.IndexedCreator;

import safeparcel.SafeParcelableBase;
import safeparcelwriter.ParcelWriter;

public final class ServiceRequest extends SafeParcelableBase {
   public static final Parcelable.Creator<ServiceRequest> CREATOR = new IndexedCreator(28);
   public final boolean autoAuth;
   public final int clientVersion;
   public final int[] extraIds;
   public final RootConfiguration options;
   public final boolean requireConsent;
   public final int[] scopeIds;

   /**
    * The arrays are kept by reference, not copied.
    */
   public ServiceRequest(RootConfiguration options, boolean autoAuth, boolean requireConsent, int[] scopeIds, int clientVersion, int[] extraIds) {
      this.options = options;
      this.autoAuth = autoAuth;
      this.requireConsent = requireConsent;
      this.scopeIds = scopeIds;
      this.clientVersion = clientVersion;
      this.extraIds = extraIds;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      int header = ParcelWriter.beginHeader(parcel, 20293);
      // Field numbers 1 to 6 are the contract with the reading side; the nested options object
      // receives the caller's flags, and each int array is written whole under its own number.
      ParcelWriter.writeParcelable(parcel, 1, this.options, flags);
      ParcelWriter.writeBoolean(parcel, 2, this.autoAuth);
      ParcelWriter.writeBoolean(parcel, 3, this.requireConsent);
      ParcelWriter.writeIntArray(parcel, 4, this.scopeIds);
      ParcelWriter.writeInt(parcel, 5, this.clientVersion);
      ParcelWriter.writeIntArray(parcel, 6, this.extraIds);
      ParcelWriter.finishHeader(parcel, header);
   }
}
