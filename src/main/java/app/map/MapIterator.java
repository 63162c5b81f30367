/*
 * Walks an ArrayMap by index and reads its arrays and size live. index is the next slot to return,
 * and last is the slot next returned most recently, or -1 after a removal. For entries, next hands
 * out immutable snapshot pairs rather than live views.
 */
package app.map;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterates an ArrayMap's entries (kind 0), keys (kind 1) or values (kind 2) in insertion order. */
public final class MapIterator implements Iterator {
    public final ArrayMap map;
    public final int kind;
    private int index;
    private int last = -1;

    public MapIterator(ArrayMap map, int kind) {
        this.map = map;
        this.kind = kind;
    }

    @Override
    public final boolean hasNext() {
        return index < map.size;
    }

    @Override
    public final Object next() {
        if (index >= map.size) {
            throw new NoSuchElementException();
        }
        last = index++;
        switch (kind) {
            case 0:
                return new AbstractMap.SimpleImmutableEntry(map.keys[last], map.array[last]);
            case 1:
                return map.keys[last];
            default:
                return map.array[last];
        }
    }

    /** Removes the element that next returned last. */
    @Override
    public final void remove() {
        if (last < 0) {
            throw new IllegalStateException();
        }
        map.ensureMutable();
        map.removeAt(last);
        // Removal shifts the later elements left, so stepping back to last makes next return the
        // element that followed. Resetting last makes a second remove throw.
        index = last;
        last = -1;
    }
}
