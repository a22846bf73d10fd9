/*
 * Moves an AudioInfo across an Android Parcel using Parceler's IdentityCollection, which records
 * each instance it has written. writeToParcel starts a new identity map and writeWithRegistry
 * writes an int key, then id, title, uri, artist and path. CREATOR rebuilds the object through
 * readFromParcel, which reads the key and then the same five fields in the same order. The parcel
 * holds no field names, so the write and read sequences must stay aligned field for field, or
 * every later value is read as the wrong type.
 */
package com.ralviria.mypiclyricalvideo.modalclass;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.AudioInfo;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AudioClass$$Parcelable implements Parcelable, ParcelWrapper<AudioInfo> {
  public AudioInfo audio;

    @SuppressWarnings("unchecked")
  public static final Creator<AudioClass$$Parcelable> CREATOR = new Creator<AudioClass$$Parcelable>() {
    @Override
    public com.ralviria.mypiclyricalvideo.modalclass.AudioClass$$Parcelable createFromParcel(Parcel parcel) {
      // Each top-level read starts a new IdentityCollection, so keys from other parcels are never
      // resolved here.
      return new com.ralviria.mypiclyricalvideo.modalclass.AudioClass$$Parcelable(readFromParcel(parcel, new IdentityCollection()));
    }

    @Override
    public com.ralviria.mypiclyricalvideo.modalclass.AudioClass$$Parcelable[] newArray(int size) {
      return new com.ralviria.mypiclyricalvideo.modalclass.AudioClass$$Parcelable[size];
    }
  };

  public AudioClass$$Parcelable(AudioInfo audio) {
    this.audio = audio;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    writeWithRegistry(audio, parcel, flags, new IdentityCollection());
  }

  @Override
  public int describeContents() {
    // Zero declares that the parcel carries no special objects such as file descriptors.
    return 0;
  }

  @Override
  public AudioInfo getParcel() {
    return audio;
  }

  // Writes a back-reference key if the instance was already written, otherwise a new key and the fields.
  public static void writeWithRegistry(AudioInfo audio, Parcel parcel, int flags, IdentityCollection identityMap) {
    // getKey returns -1 for an instance that has not been written yet in this map.
    int identity = identityMap.getKey(audio);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // put assigns the instance a new key, and the key is written first so the reader can
      // register the rebuilt object under it.
      int key = identityMap.put(audio);
      parcel.writeInt(key);
      {
        parcel.writeInt(audio.id);
      }
      {
        parcel.writeString(audio.title);
      }
      {
        // The Uri is itself Parcelable and is written with the caller's flags; it is read back
        // with this class's class loader.
        parcel.writeParcelable(audio.uri, flags);
      }
      {
        parcel.writeString(audio.artist);
      }
      {
        parcel.writeString(audio.path);
      }
    }
  }

  public static AudioInfo readFromParcel(Parcel parcel, IdentityCollection identityMap) {
    AudioInfo audio;
    int identity = parcel.readInt();
    // A key that was already seen is a back-reference. Either ParcelerRuntimeException is thrown
    // for an instance loop, or the stored instance is returned without reading any fields.
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building "
            + "Parcelable and deseralization cannot continue.  This error is most likely due to using"
            + " @ParcelConstructor or @ParcelFactory.");
      }
      return identityMap.get(identity);
    }
    // The key is reserved and the new instance registered before any field is read, so a nested
    // reference to it during the reads returns this object.
    int key = identityMap.reserve();
    audio = new AudioInfo();
    identityMap.put(key, audio);
    audio.id  = parcel.readInt();
    audio.title  = parcel.readString();
    audio.uri  = parcel.readParcelable(com.ralviria.mypiclyricalvideo.modalclass.AudioClass$$Parcelable.class.getClassLoader());
    audio.artist  = parcel.readString();
    audio.path  = parcel.readString();
    // The instance is also stored under the key read from the parcel, so later back-references
    // that carry that key return this same object.
    identityMap.put(identity, audio);
    return audio;
  }
}
