/*
 * Holds one promoted app's listing details, icon bitmap and screenshots, and identifies it by
 * package name alone: equals and hashCode ignore every other field. Sorting goes through
 * compareTo, which hands off to compareSortOrder and its sortOrder field. To pass an App between
 * components, writeToParcel writes a fixed sequence of fields and the Parcel constructor reads
 * them back in the same sequence, reached through CREATOR. Screenshots, featured and sortOrder are
 * not in that sequence, so a rebuilt copy has an empty screenshot list, featured false and
 * sortOrder 0.
 */
package com.android.crosspromote.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.LinkedList;
import java.util.List;

/**
 * Comparable<Object> lets instances sit in sorted collections, but compareTo casts its argument,
 * so comparing with anything other than an App throws ClassCastException.
 */
public class App implements Comparable<Object>, Parcelable {
    private int priority;
    private String title;
    private String packageName;
    private String shortDescription;
    private String description;
    private float rating;
    private Bitmap bitmap;
    private boolean cached;
    private boolean online;
    private int ageRestriction;
    /**
     * The ordering key read by compareSortOrder; it is neither parcelled nor printed by toString.
     */
    private int sortOrder;
    private boolean featured = false;
    /**
     * Only carried through the parcel and toString; no accessor exposes it.
     */
    private int requestedIconSize;
    /**
     * Defaults to 50 until setIconSize is called, and is the last value written to the parcel.
     */
    private int iconSize = 50;
    /**
     * Starts as an empty list so addScreenshot works before any setScreenshots call.
     */
    private List<Bitmap> screenshots = new LinkedList<>();

    public App(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Appends the package name unchanged to the store's details address; a null package name puts
     * the text null in its place.
     */
    public String getStoreUrl() {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAgeRestriction() {
        return ageRestriction;
    }

    public void setAgeRestriction(int ageRestriction) {
        this.ageRestriction = ageRestriction;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    public int getIconSize() {
        return iconSize;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance is never equal to a plain
        // App, even with the same package name.
        if (o == null || getClass() != o.getClass()) return false;
        App app = (App) o;
        // Two apps whose package names are both null count as equal.
        return packageName != null ? packageName.equals(app.packageName) : app.packageName == null;
    }

    @Override
    public int hashCode() {
        // The package hash alone, as equals compares package names only.
        return packageName != null ? packageName.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Leaves out sortOrder, featured, iconSize and screenshots.
        return "App{" +
                "priority=" + priority +
                ", title='" + title + '\'' +
                ", packageName='" + packageName + '\'' +
                ", shortDescription='" + shortDescription + '\'' +
                ", description='" + description + '\'' +
                ", rating=" + rating +
                ", bitmap=" + bitmap +
                ", cached=" + cached +
                ", online=" + online +
                ", ageRestriction=" + ageRestriction +
                ", requestedIconSize=" + requestedIconSize +
                '}';
    }


    @Override
    public int compareTo(@NonNull Object another) {
        return compareSortOrder((App) another);
    }

    /**
     * Replaces the list reference itself, so later addScreenshot calls append to whatever list was
     * passed in.
     */
    public void setScreenshots(List<Bitmap> screenshots) {
        this.screenshots = screenshots;
    }

    public List<Bitmap> getScreenshots() {
        return screenshots;
    }

    public void addScreenshot(Bitmap bitmap) {
        this.screenshots.add(bitmap);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field in
     * one without the other shifts every later read. Booleans come back from a byte, and any
     * nonzero value means true.
     */
    protected App(Parcel in) {
        priority = in.readInt();
        title = in.readString();
        packageName = in.readString();
        shortDescription = in.readString();
        description = in.readString();
        rating = in.readFloat();
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        cached = in.readByte() != 0;
        online = in.readByte() != 0;
        ageRestriction = in.readInt();
        requestedIconSize = in.readInt();
        iconSize = in.readInt();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild App instances from a
     * parcel.
     */
    public static final Parcelable.Creator<App> CREATOR = new Parcelable.Creator<App>() {
        @Override
        public App createFromParcel(Parcel in) {
            return new App(in);
        }

        @Override
        public App[] newArray(int size) {
            return new App[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 flags no special contents, such as file descriptors, in the parcelled form.
        return 0;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(priority);
        dest.writeString(title);
        dest.writeString(packageName);
        dest.writeString(shortDescription);
        dest.writeString(description);
        dest.writeFloat(rating);
        // The bitmap is written as a nested Parcelable with the caller's flags; the constructor
        // reads it back with Bitmap's class loader.
        dest.writeParcelable(bitmap, flags);
        dest.writeByte((byte) (cached ? 1 : 0));
        dest.writeByte((byte) (online ? 1 : 0));
        dest.writeInt(ageRestriction);
        dest.writeInt(requestedIconSize);
        dest.writeInt(iconSize);
    }

    public int compareSortOrder(@NonNull App another) {
        // Plain subtraction: sortOrder 3 against 7 gives -4, so the app with the lower sortOrder
        // sorts first.
        return sortOrder - another.sortOrder;
    }
}
