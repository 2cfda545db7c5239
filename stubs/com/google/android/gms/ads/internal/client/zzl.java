// Stand-in for AdMob's ad request parcel: a content URL and a version.
package com.google.android.gms.ads.internal.client;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzl implements Parcelable {
    public static final Parcelable.Creator<zzl> CREATOR = new Parcelable.Creator<zzl>() {
        @Override
        public zzl createFromParcel(Parcel parcel) {
            return new zzl(parcel.readString(), parcel.readInt());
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(zza);
        parcel.writeInt(zzb);
    }
}
