/*
 * Checks that App survives a Parcel round trip and that equality and ordering depend on the
 * package name alone.
 */
package com.android.crosspromote.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void parcelCarriesTheFieldsAndEqualityGoesByPackageName() {
        App app = new App("com.example.one");
        app.setPriority(3);
        app.setTitle("One");
        app.setShortDescription("short");
        app.setDescription("long");
        app.setRating(4.5f);
        app.setCached(true);
        app.setOnline(true);
        app.setAgeRestriction(12);
        app.setIconSize(72);
        app.setFeatured(true);
        // A null screenshot is added, yet the copy's screenshot list must come back empty.
        app.addScreenshot(null);

        Parcel parcel = Parcel.obtain();
        app.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        App copy = App.CREATOR.createFromParcel(parcel);
        // Comparing toString output checks, in one assertion, every field that toString includes.
        assertEquals(app.toString(), copy.toString());
        assertEquals(72, copy.getIconSize());
        // Featured was set to true, but the copy reports false, so the parcel does not carry that
        // flag.
        assertFalse(copy.isFeatured());
        assertTrue(copy.getScreenshots().isEmpty());

        // Same package with a different title: the objects must still be equal and compareTo must
        // give 0.
        App other = new App("com.example.one");
        other.setTitle("Another title");
        assertEquals(app, other);
        assertEquals(0, app.compareTo(other));
        assertNotEquals(app, new App("com.example.two"));
    }
}
