package com.ralviria.mypiclyricalvideo.modalclass;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import lyrical.video.app.model.AudioInfo;

import h.a.a_2;
import h.a.c_2;
import h.a.d_2;

/**
 * Parcelable wrapper for AudioInfo. Each top-level write and read gets a fresh identityMap, so
 * repeated instances are collapsed only within a single parcel.
 */
public class AudioClass$$Parcelable implements Parcelable, c_2<AudioInfo> {
  public AudioInfo audio;

    @SuppressWarnings("unchecked")
  public static final Creator<AudioClass$$Parcelable> CREATOR = new Creator<AudioClass$$Parcelable>() {
    @Override
    public com.ralviria.mypiclyricalvideo.modalclass.AudioClass$$Parcelable createFromParcel(Parcel parcel) {
      return new com.ralviria.mypiclyricalvideo.modalclass.AudioClass$$Parcelable(readFromParcel(parcel, new a_2()));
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
    writeWithRegistry(audio, parcel, flags, new a_2());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public AudioInfo a() {
    return audio;
  }

  // Writes a back-reference key if the instance was already written, otherwise a new key and the fields.
  public static void writeWithRegistry(AudioInfo audio, Parcel parcel, int flags, a_2 identityMap) {
    // -1 means this instance has not been written yet in this parcel.
    int identity = identityMap.a(audio);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // The key is assigned before the fields, so a later reference to the same instance writes
      // only its key.
      int key = identityMap.b(audio);
      parcel.writeInt(key);
      {
        // Write order is id, title, uri, artist, path, and readFromParcel must read in exactly
        // this order.
        parcel.writeInt(audio.id);
      }
      {
        parcel.writeString(audio.title);
      }
      {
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

  public static AudioInfo readFromParcel(Parcel parcel, a_2 identityMap) {
    AudioInfo audio;
    int identity = parcel.readInt();
    // A key that was already seen is a back-reference. Either d_2 is thrown for an instance loop,
    // or the stored instance is returned without reading any fields.
    if (identityMap.a(identity)) {
      if (identityMap.c(identity)) {
        throw new d_2("An instance loop was detected whild building "
            + "Parcelable and deseralization cannot continue.  This error is most likely due to using"
            + " @ParcelConstructor or @ParcelFactory.");
      }
      return (AudioInfo) identityMap.b(identity);
    }
    int key = identityMap.a();
    audio = new AudioInfo();
    // The empty instance is registered before its fields are read, so a back-reference met during
    // the read resolves to it.
    identityMap.a(key, audio);
    audio.id  = parcel.readInt();
    audio.title  = parcel.readString();
    audio.uri  = (Uri) parcel.readParcelable(com.ralviria.mypiclyricalvideo.modalclass.AudioClass$$Parcelable.class.getClassLoader());
    audio.artist  = parcel.readString();
    audio.path  = parcel.readString();
    AudioInfo result = audio;
    identityMap.a(identity, result);
    return result;
  }
}
