/*
 * Parcelable reply holding a parameter Bundle, a feature list, a version number and the
 * ServiceRequest it answers, written as four numbered fields.
 */
package app.gms;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.activity.result.IndexedCreator;

import safeparcel.SafeParcelableBase;
import safeparcelwriter.ParcelWriter;
import status.FeatureInfo;

public final class GetServiceResponse extends SafeParcelableBase {
   public static final Parcelable.Creator<GetServiceResponse> CREATOR = new IndexedCreator(27);
   public final ServiceRequest connectionInfo;
   public final FeatureInfo[] features;
   public final Bundle params;
   public final int version;

   public GetServiceResponse(Bundle params, FeatureInfo[] features, int version, ServiceRequest connectionInfo) {
      this.params = params;
      this.features = features;
      this.version = version;
      this.connectionInfo = connectionInfo;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      int header = ParcelWriter.beginHeader(parcel, 20293);
      ParcelWriter.writeBundle(parcel, 1, this.params);
      // The typed array and the nested ServiceRequest receive the caller's flags, so their own
      // writes use the same mode; field numbers 1 to 4 are the contract with the reader.
      ParcelWriter.writeTypedArray(parcel, 2, this.features, flags);
      ParcelWriter.writeInt(parcel, 3, this.version);
      ParcelWriter.writeParcelable(parcel, 4, this.connectionInfo, flags);
      ParcelWriter.finishHeader(parcel, header);
   }
}
