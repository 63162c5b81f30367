/*
 * Base for Parcelable saved state that carries a parent state, superState, into a Parcel. EMPTY
 * stands for no parent state: the Parcel constructor turns a null read into EMPTY, and the
 * Parcelable constructor rejects null and turns EMPTY back into null. A null superState therefore
 * comes back as EMPTY after a write and read.
 */
package app.state;

import android.os.Parcel;
import android.os.Parcelable;

import checks.Checks;

import holder.ParcelableCreator;

public abstract class SavedStateBase implements Parcelable {
    public static final EmptyState EMPTY = new EmptyState();
    public static final Parcelable.Creator<SavedStateBase> CREATOR = new ParcelableCreator(1);
    public final Parcelable superState;

    public SavedStateBase() {
        this.superState = null;
    }

    public SavedStateBase(Parcel source, ClassLoader classLoader) {
        Parcelable readParcelable = source.readParcelable(classLoader);
        this.superState = readParcelable == null ? EMPTY : readParcelable;
    }

    public SavedStateBase(Parcelable superState) {
        if (superState == null) {
            Checks.checkNotNull("superState must not be null");
            throw null;
        }
        this.superState = superState == EMPTY ? null : superState;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.superState, flags);
    }
}
