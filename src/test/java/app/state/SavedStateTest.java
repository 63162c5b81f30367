/*
 * Checks that the shared EMPTY state comes back from a Parcel as the same instance, that null and
 * non-null super states are refused where required, and that ViewHolder finds a row's views.
 */
package app.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.os.Bundle;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;

import de.bridelio.work_timer.R;

import holder.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SavedStateTest {
    /**
     * Rewinds the data position to 0 after writing so that the reader starts at the beginning of
     * the parcel instead of at its end.
     */
    private static Parcel written(SavedStateBase state) {
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void emptyGoesThroughAParcelAndBack() {
        assertSame(SavedStateBase.EMPTY, SavedStateBase.CREATOR.createFromParcel(written(SavedStateBase.EMPTY)));
        // A state built on EMPTY stores null as its super state, and reading it back yields EMPTY
        // again.
        SavedStateBase onEmpty = new SavedStateBase(SavedStateBase.EMPTY) {};
        assertNull(onEmpty.superState);
        SavedStateBase read = new SavedStateBase(written(onEmpty), getClass().getClassLoader()) {};
        assertSame(SavedStateBase.EMPTY, read.superState);
    }

    @Test
    public void nullSuperStateAndAParcelWithOneAreRefused() {
        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class, () -> new SavedStateBase(null) {});
        assertEquals("superState must not be null", refused.getMessage());
        // A state built on a Bundle writes a non-null super state, which the creator refuses.
        Parcel withSuperState = written(new SavedStateBase(new Bundle()) {});
        assertThrows(IllegalStateException.class, () -> SavedStateBase.CREATOR.createFromParcel(withSuperState));
    }

    @Test
    public void viewHolderFindsTheRowsViewsAndLeavesMissingOnesNull() {
        View row = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.list_row, null);
        ViewHolder holder = new ViewHolder(row);
        assertNotNull(holder.textView);
        assertNotNull(holder.subtextView);
        assertNotNull(holder.iconImgView);
        assertNotNull(holder.icon2ImgView);
        assertNotNull(holder.editQueryView);
        // A bare View has no children, so every lookup leaves its field null.
        ViewHolder empty = new ViewHolder(new View(RuntimeEnvironment.getApplication()));
        assertNull(empty.textView);
        assertNull(empty.editQueryView);
    }
}
