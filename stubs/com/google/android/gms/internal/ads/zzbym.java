// Stand-in for AdMob's ad unit parcel: two strings, an ad size and an ad request, read by AdParcelCreator.
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.ads.internal.client.zzl;
import com.google.android.gms.ads.internal.client.zzq;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import unnamed.AdParcelCreator;

public final class zzbym extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzbym> CREATOR = new AdParcelCreator();

    public final String zza;
    public final String zzb;
    public final zzq zzc;
    public final zzl zzd;

    public zzbym(String zza, String zzb, zzq zzc, zzl zzd) {
        this.zza = zza;
        this.zzb = zzb;
        this.zzc = zzc;
        this.zzd = zzd;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, zza, false);
        SafeParcelWriter.writeString(parcel, 2, zzb, false);
        SafeParcelWriter.writeParcelable(parcel, 3, zzc, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 4, zzd, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
