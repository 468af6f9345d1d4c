/*
 * Parcelable value pairing an integer id with a name, compared on both and written as two numbered
 * fields.
 */
package app.gms;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.activity.result.IndexedCreator;

import safeparcel.SafeParcelableBase;
import safeparcelwriter.ParcelWriter;

public final class ClientIdentity extends SafeParcelableBase {
   public static final Parcelable.Creator<ClientIdentity> CREATOR = new IndexedCreator(21);
   public final int id;
   public final String name;

   public ClientIdentity(int id, String name) {
      this.id = id;
      this.name = name;
   }

   @Override
   public final boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof ClientIdentity)) {
         return false;
      } else {
         ClientIdentity identity = (ClientIdentity)other;
         return identity.id == this.id && ObjectUtils.equal(identity.name, this.name);
      }
   }

   @Override
   public final int hashCode() {
      // Hashing on id alone stays consistent with equals, since equal identities always share an
      // id; identities that differ only by name collide.
      return this.id;
   }

   @Override
   public final String toString() {
      return this.id + ":" + this.name;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      int header = ParcelWriter.beginHeader(parcel, 20293);
      // Field numbers 1 for id and 2 for name are the contract with the reading side, so
      // renumbering them breaks reading.
      ParcelWriter.writeInt(parcel, 1, this.id);
      ParcelWriter.writeString(parcel, 2, this.name);
      ParcelWriter.finishHeader(parcel, header);
   }
}
