package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.ads.internal.client.zzl;
import com.google.android.gms.ads.internal.client.zzq;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.ads.zzbym;

public final class AdParcelCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        String str2 = null;
        zzq zzqVar = null;
        zzl zzlVar = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header hold the field id; ids 1 to 4 are read, any other
            // field is skipped.
            char c = (char) header;
            if (c == 1) {
                str = SafeParcelReader.createString(parcel, header);
            } else if (c == 2) {
                str2 = SafeParcelReader.createString(parcel, header);
            } else if (c == 3) {
                zzqVar = SafeParcelReader.createParcelable(parcel, header, zzq.CREATOR);
            } else if (c != 4) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                zzlVar = SafeParcelReader.createParcelable(parcel, header, zzl.CREATOR);
            }
        }
        // Checks that reading stopped exactly at the end offset, so a mismatched field length
        // fails here.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Fields absent from the parcel stay null.
        return new zzbym(str, str2, zzqVar, zzlVar);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new zzbym[i];
    }
}
