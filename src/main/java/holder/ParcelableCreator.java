/*
 * Rebuilds a SavedStateBase from a Parcel by reading the one nested Parcelable written as its
 * super state. Only a null super state is accepted, and the result is always the shared EMPTY
 * instance.
 */
package holder;

import android.os.Parcel;
import android.os.Parcelable;

import app.state.SavedStateBase;

/** Reads a SavedStateBase (kind 1, SavedStateBase.CREATOR): only one without a super state, EMPTY. */
public final class ParcelableCreator implements Parcelable.ClassLoaderCreator<SavedStateBase> {
    public final int kind;

    public ParcelableCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final SavedStateBase createFromParcel(Parcel source, ClassLoader loader) {
        // Any non-null super state is refused with an exception rather than dropped.
        if (source.readParcelable(loader) != null) {
            throw new IllegalStateException("superState must be null");
        }
        return SavedStateBase.EMPTY;
    }

    @Override
    public final SavedStateBase createFromParcel(Parcel source) {
        return createFromParcel(source, null);
    }

    @Override
    public final SavedStateBase[] newArray(int size) {
        return new SavedStateBase[size];
    }
}
