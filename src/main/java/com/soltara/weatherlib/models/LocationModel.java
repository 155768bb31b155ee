/*
 * Carries a place between screens and loaders, and as a Parcelable across Intents and saved state.
 * The Parcel constructor reads the fields in exactly the order writeToParcel writes them. CREATOR
 * is the entry point Android uses to rebuild the object.
 */
package com.soltara.weatherlib.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place: the device location ("home") or a saved or searched city. key is the key its listener
 * and screens use ("home" for the device location), id the weather service's location key.
 */
public class LocationModel implements Parcelable {
    public double latitude;
    public double longitude;
    public String key;
    public String id;
    public String name;
    public String region;
    public String timeZone;
    public String address;
    public String listenerKey;
    public int index;
    public boolean selected;

    public LocationModel() {
    }

    /**
     * The read order must match writeToParcel exactly; a new field has to be added at the same
     * position in both.
     */
    protected LocationModel(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        key = in.readString();
        id = in.readString();
        name = in.readString();
        region = in.readString();
        timeZone = in.readString();
        address = in.readString();
        listenerKey = in.readString();
        index = in.readInt();
        // The boolean travels as an int: 1 for true, 0 for false.
        selected = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(key);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(region);
        dest.writeString(timeZone);
        dest.writeString(address);
        dest.writeString(listenerKey);
        dest.writeInt(index);
        dest.writeInt(selected ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }

    public static final Creator<LocationModel> CREATOR = new Creator<LocationModel>() {
        @Override
        public LocationModel createFromParcel(Parcel in) {
            return new LocationModel(in);
        }

        @Override
        public LocationModel[] newArray(int size) {
            return new LocationModel[size];
        }
    };

    /**
     * "latitude,longitude", the form the geocoding URL takes.
     */
    @Override
    public String toString() {
        // Plain double concatenation, e.g. latitude 51.5 and longitude -0.12 give "51.5,-0.12".
        return latitude + "," + longitude;
    }
}
