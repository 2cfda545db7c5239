// Stand-in for AdMob's ad request parcel: a content URL and a version, written and read as a safe parcel.
package com.google.android.gms.ads.internal.client;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class zzl extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzl> CREATOR = new Parcelable.Creator<zzl>() {
        @Override
        public zzl createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            String contentUrl = null;
            int version = 0;
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                int field = SafeParcelReader.getFieldId(header);
                if (field == 1) {
                    contentUrl = SafeParcelReader.createString(parcel, header);
                } else if (field == 2) {
                    version = SafeParcelReader.readInt(parcel, header);
                } else {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new zzl(contentUrl, version);
        }

        @Override
        public zzl[] newArray(int size) {
            return new zzl[size];
        }
    };

    public final String zza;
    public final int zzb;

    public zzl(String contentUrl, int version) {
        zza = contentUrl;
        zzb = version;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, zza, false);
        SafeParcelWriter.writeInt(parcel, 2, zzb);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
