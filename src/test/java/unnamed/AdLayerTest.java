/*
 * Robolectric tests that check data arriving at the receiving end after other classes pass it on.
 * They cover reading a SafeParcel-written object back through zzbym's CREATOR, the consent request
 * that MainActivity's onCreate starts, PremiumPreference's click listener with and without a
 * purchase, and CallbackBridge handing its two stored values to a listener.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;

import androidx.preference.Preference;

import com.applovin.exoplayer2.a.b;
import com.applovin.exoplayer2.c.e;
import com.danielfritzsch.temperatureconverter.MainActivity;
import com.google.android.gms.ads.internal.client.zzl;
import com.google.android.gms.ads.internal.client.zzq;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.internal.ads.zzbym;
import com.zipoapps.premiumhelper.ui.preferences.PremiumPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The parcel, consent, premium preference and player event jobs, through the classes that hand them on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLayerTest {
    /**
     * Rewinds to the start, because writing leaves the position at the end; without this the
     * creator would read past the data.
     */
    private static zzbym read(Parcel parcel) {
        parcel.setDataPosition(0);
        return zzbym.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void parcelReadsFieldsOneToFourAndSkipsUnknown() {
        Parcel parcel = Parcel.obtain();
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, "unit", false);
        SafeParcelWriter.writeString(parcel, 2, "query", false);
        // Field 9 is unknown to the reader; it sits among the known fields to show that it is
        // skipped without disturbing the ones after it.
        SafeParcelWriter.writeInt(parcel, 9, 7);
        // Fields 3 and 4 come after 9, so the reader must match fields by id, not by position.
        SafeParcelWriter.writeParcelable(parcel, 3, new zzq("320x50_mb", 320), 0, false);
        SafeParcelWriter.writeParcelable(parcel, 4, new zzl("https://example.com", 2), 0, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);

        zzbym ad = read(parcel);

        assertEquals("unit", ad.zza);
        assertEquals("query", ad.zzb);
        assertEquals("320x50_mb", ad.zzc.zza);
        assertEquals(320, ad.zzc.zzb);
        assertEquals("https://example.com", ad.zzd.zza);
        assertEquals(2, ad.zzd.zzb);

        // A second parcel holding only field 1 shows that absent fields stay null.
        Parcel onlyFirst = Parcel.obtain();
        start = SafeParcelWriter.beginObjectHeader(onlyFirst);
        SafeParcelWriter.writeString(onlyFirst, 1, "unit", false);
        SafeParcelWriter.finishObjectHeader(onlyFirst, start);
        ad = read(onlyFirst);
        assertEquals("unit", ad.zza);
        assertNull(ad.zzb);
        assertNull(ad.zzc);
        assertNull(ad.zzd);
    }

    @Test(expected = SafeParcelReader.ParseException.class)
    public void parcelWithMismatchedLengthFails() {
        Parcel parcel = Parcel.obtain();
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, "unit", false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        // Steps back to the int just before the body, where finishObjectHeader stored the body
        // length, and overwrites it with 4, too short for the string field, so the read runs past
        // the declared end.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(4);

        read(parcel);
    }

    @Test
    public void failedConsentUpdateIsStoredAppliedAndEndsRequest() {
        // create only: onCreate starts the request, and nothing has run on the looper yet.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        ConsentManager consentManager = controller.get().consentManager;
        assertTrue(consentManager.inProgress);

        // Running the queued main-looper work delivers the consent service's answer.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(consentManager.inProgress);
        assertEquals("Consent service can't be reached", consentManager.appliedStatus.consentInfo.message);
    }

    @Test
    public void lockedPremiumPreferenceOpensOfferingAndPaidOnePassesClickOn() {
        // Built on a live activity's context, with no attributes.
        PremiumPreference preference = new PremiumPreference(Robolectric.setupActivity(MainActivity.class), null);
        preference.setKey("dark_theme");
        Preference.OnPreferenceClickListener click = preference.getOnPreferenceClickListener();
        InterstitialAdManager manager = InterstitialAdManager.Companion.getInstance();

        // Not purchased: the click is consumed and the offering source is recorded as the event
        // type name, an underscore and the key, PREFERENCE + _ + dark_theme.
        assertTrue(click.onPreferenceClick(preference));
        assertEquals("PREFERENCE_dark_theme", manager.getPremiumOfferingSource());

        // The manager is one shared instance, so finally resets purchased for later tests.
        manager.setPurchased(true);
        try {
            // Purchased, with no listener of the caller's set: the click is not consumed.
            assertFalse(click.onPreferenceClick(preference));
            final Preference[] clicked = new Preference[1];
            preference.setOnPreferenceClickListener(p -> {
                clicked[0] = p;
                return true;
            });
            // The listener captured before setOnPreferenceClickListener still reaches the one set
            // afterwards, passing on the preference and returning its true.
            assertTrue(click.onPreferenceClick(preference));
            assertSame(preference, clicked[0]);
        } finally {
            manager.setPurchased(false);
        }
    }

    @Test
    public void playerEventReachesListener() {
        b.a eventTime = new b.a(1234L);
        e counters = new e();
        final Object[] received = new Object[2];

        // The lambda is cast to b so that invoke takes it as that type; the bridge calls it with
        // the time and counters its constructor received.
        new CallbackBridge(eventTime, counters).invoke((b) (time, decoderCounters) -> {
            received[0] = time;
            received[1] = decoderCounters;
        });

        // assertSame shows that the very instances arrive, not copies.
        assertSame(eventTime, received[0]);
        assertSame(counters, received[1]);
    }
}
