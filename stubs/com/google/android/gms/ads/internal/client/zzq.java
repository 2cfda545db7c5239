// Stand-in for AdMob's ad size parcel: a format name and a width.
package com.google.android.gms.ads.internal.client;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzq implements Parcelable {
    public static final Parcelable.Creator<zzq> CREATOR = new Parcelable.Creator<zzq>() {
        @Override
        public zzq createFromParcel(Parcel parcel) {
            return new zzq(parcel.readString(), parcel.readInt());
        }

        @Override
        public zzq[] newArray(int size) {
            return new zzq[size];
        }
    };

    public final String zza;
    public final int zzb;

    public zzq(String format, int width) {
        zza = format;
        zzb = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(zza);
        parcel.writeInt(zzb);
    }
}
