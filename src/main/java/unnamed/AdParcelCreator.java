/*
 * Rebuilds a zzbym from a safe-parcel stream. The object header gives the end offset, and each
 * field header is then read and dispatched by its id until that offset is reached. The four
 * collected values go to the zzbym constructor, and any field absent from the parcel stays null.
 */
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
        // Checks the object header and returns the position where this object's data ends, so no
        // field is read past it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        String str2 = null;
        zzq zzqVar = null;
        zzl zzlVar = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Fields 1 to 4 are read, any other field is skipped.
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                str = SafeParcelReader.createString(parcel, header);
            } else if (fieldId == 2) {
                str2 = SafeParcelReader.createString(parcel, header);
            } else if (fieldId == 3) {
                zzqVar = SafeParcelReader.createParcelable(parcel, header, zzq.CREATOR);
            } else if (fieldId == 4) {
                zzlVar = SafeParcelReader.createParcelable(parcel, header, zzl.CREATOR);
            } else {
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Throws unless reading stopped exactly at end, so a field that consumed the wrong number
        // of bytes is reported.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzbym(str, str2, zzqVar, zzlVar);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        // Only sizes the array, and every slot starts null.
        return new zzbym[size];
    }
}
