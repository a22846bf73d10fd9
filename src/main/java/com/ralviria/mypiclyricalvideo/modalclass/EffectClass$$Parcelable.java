/*
 * Moves an EffectInfo through an Android Parcel, using Parceler's IdentityCollection so that an
 * instance already written is sent again only as its key. writeToParcel opens a new identity map
 * per call, and writeWithRegistry writes the key followed by nine fields: id, name, filterName,
 * path, title, level, category, description, duration. readFromParcel, which CREATOR calls, reads
 * the key and then those nine fields in the same order, ints and strings alike. Adding or moving a
 * field means changing both sequences, since a mismatch shifts every value after it, for example
 * level being read from where title was written.
 */
package com.ralviria.mypiclyricalvideo.modalclass;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.EffectInfo;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class EffectClass$$Parcelable implements Parcelable, ParcelWrapper<EffectInfo> {
  public EffectInfo effect;

    @SuppressWarnings("unchecked")
  public static final Creator<EffectClass$$Parcelable> CREATOR = new Creator<EffectClass$$Parcelable>() {
    @Override
    public com.ralviria.mypiclyricalvideo.modalclass.EffectClass$$Parcelable createFromParcel(Parcel parcel) {
      // A fresh identity map per top-level parcel keeps keys scoped to this one read.
      return new com.ralviria.mypiclyricalvideo.modalclass.EffectClass$$Parcelable(readFromParcel(parcel, new IdentityCollection()));
    }

    @Override
    public com.ralviria.mypiclyricalvideo.modalclass.EffectClass$$Parcelable[] newArray(int size) {
      return new com.ralviria.mypiclyricalvideo.modalclass.EffectClass$$Parcelable[size];
    }
  };

  public EffectClass$$Parcelable(EffectInfo effect) {
    this.effect = effect;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // Each call starts its own identity map, so an effect is written in full once per
    // writeToParcel call.
    writeWithRegistry(effect, parcel, flags, new IdentityCollection());
  }

  @Override
  public int describeContents() {
    // Zero declares that no file descriptors or other special objects are written.
    return 0;
  }

  @Override
  public EffectInfo getParcel() {
    return effect;
  }

  // Writes a back-reference key if the instance was already written, otherwise a new key and the fields.
  public static void writeWithRegistry(EffectInfo effect, Parcel parcel, int flags, IdentityCollection identityMap) {
    // A result of -1 means the effect has not yet been written with this map.
    int identity = identityMap.getKey(effect);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // The key from put is written before the fields; the reader uses it to register the rebuilt
      // object.
      int key = identityMap.put(effect);
      parcel.writeInt(key);
      {
        // Field order here must match the reads in readFromParcel: three ints (id, level,
        // duration) interleaved with six strings.
        parcel.writeInt(effect.id);
      }
      {
        parcel.writeString(effect.name);
      }
      {
        parcel.writeString(effect.filterName);
      }
      {
        parcel.writeString(effect.path);
      }
      {
        parcel.writeString(effect.title);
      }
      {
        parcel.writeInt(effect.level);
      }
      {
        parcel.writeString(effect.category);
      }
      {
        parcel.writeString(effect.description);
      }
      {
        parcel.writeInt(effect.duration);
      }
    }
  }

  public static EffectInfo readFromParcel(Parcel parcel, IdentityCollection identityMap) {
    EffectInfo effect;
    int identity = parcel.readInt();
    // A known key means a back-reference. It ends in either ParcelerRuntimeException for an
    // instance loop or the earlier instance, and no field data follows it in the parcel.
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building "
            + "Parcelable and deseralization cannot continue.  This error is most likely due to using"
            + " @ParcelConstructor or @ParcelFactory.");
      }
      return identityMap.get(identity);
    }
    // The effect is registered under a reserved key before its fields are read, so references to
    // it met during those reads resolve to it.
    int key = identityMap.reserve();
    effect = new EffectInfo();
    identityMap.put(key, effect);
    effect.id  = parcel.readInt();
    effect.name  = parcel.readString();
    effect.filterName  = parcel.readString();
    effect.path  = parcel.readString();
    effect.title  = parcel.readString();
    effect.level  = parcel.readInt();
    effect.category  = parcel.readString();
    effect.description  = parcel.readString();
    effect.duration  = parcel.readInt();
    // Registering under the key from the parcel lets later back-references carrying that key
    // return this instance instead of reading fields again.
    identityMap.put(identity, effect);
    return effect;
  }
}
