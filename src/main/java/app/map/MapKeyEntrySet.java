/*
 * Presents the keys or the entries of an ArrayMap as a Set backed directly by the map, so size,
 * membership and removals always read or change the map itself. The kind field, fixed at
 * construction, picks the branch in each switch: the map's own lookups (indexOf, containsKey,
 * containsAllEntries) answer membership, and MapIterator, built with the kind number of this view,
 * does iteration. Adding is refused in both kinds. remove, removeAll and retainAll call
 * ensureMutable on the map before changing it. Bulk removals go through the inherited AbstractSet
 * logic, which calls back into remove or the iterator.
 */
package app.map;

import objects.ObjectUtil;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Entry view (kind 0) or key view (kind 1) of an {@link ArrayMap}.
 */
public final class MapKeyEntrySet extends AbstractSet implements Set {
    /**
     * Selects the view: 0 for entries, and any other value acts as the key view because every
     * switch sends it to the default branch.
     */
    public final int kind;
    /**
     * The view keeps no state of its own, so its size and contents follow this map after any
     * change made elsewhere.
     */
    public final ArrayMap map;

    public MapKeyEntrySet(ArrayMap map, int kind) {
        this.kind = kind;
        this.map = map;
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean add(Object element) {
        // Both kinds reject additions; in the entry view the cast runs first, so a non-entry
        // element fails with ClassCastException and a null one with NullPointerException before
        // UnsupportedOperationException.
        switch (this.kind) {
            case 0:
                ((Map.Entry) element).getClass();
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean addAll(Collection elements) {
        // getClass() on the argument makes a null collection fail with NullPointerException before
        // the unsupported-operation error.
        elements.getClass();
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final void clear() {
        switch (this.kind) {
            case 0:
                // Clearing either view clears the backing map itself.
                this.map.clear();
                return;
            default:
                this.map.clear();
                return;
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.Set
    public final boolean contains(Object obj) {
        switch (this.kind) {
            case 0: {
                // Non-entry objects are never contained; an entry is contained only when its key
                // is found and the stored value matches.
                if (!(obj instanceof Map.Entry)) {
                    return false;
                }
                Map.Entry entry = (Map.Entry) obj;
                ArrayMap arrayMap = this.map;
                int index = arrayMap.indexOf(entry.getKey());
                if (index >= 0) {
                    Object[] values = arrayMap.array;
                    // The value is read from arrayMap.array at the index indexOf returned for the
                    // key and compared with ObjectUtil.areEqual, so a matching key with a
                    // different value reports false.
                    if (ObjectUtil.areEqual(values[index], entry.getValue())) {
                        return true;
                    }
                }
                return false;
            }
            default:
                return this.map.containsKey(obj);
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public boolean containsAll(Collection elements) {
        switch (this.kind) {
            case 0:
                // Entry checks go to the map's containsAllEntries; the key view uses the inherited
                // loop, which calls contains on each element and stops at the first miss.
                return this.map.containsAllEntries(elements);
            default:
                return super.containsAll(elements);
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean isEmpty() {
        switch (this.kind) {
            case 0:
                return this.map.isEmpty();
            default:
                return this.map.isEmpty();
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final Iterator iterator() {
        switch (this.kind) {
            case 0: {
                ArrayMap arrayMap = this.map;
                // getClass() makes a view built with a null map fail with NullPointerException
                // here rather than inside the iterator.
                arrayMap.getClass();
                return new MapIterator(arrayMap, 0);
            }
            default: {
                ArrayMap arrayMap = this.map;
                arrayMap.getClass();
                return new MapIterator(arrayMap, 1);
            }
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean remove(Object obj) {
        switch (this.kind) {
            case 0: {
                if (!(obj instanceof Map.Entry)) {
                    return false;
                }
                Map.Entry entry = (Map.Entry) obj;
                ArrayMap arrayMap = this.map;
                // ensureMutable is called before any lookup, so whatever it enforces applies even
                // when nothing ends up removed.
                arrayMap.ensureMutable();
                int index = arrayMap.indexOf(entry.getKey());
                if (index >= 0) {
                    Object[] values = arrayMap.array;
                    // Only an exact key-and-value match is removed: for key k mapped to 1,
                    // removing an entry (k, 2) returns false and leaves the map unchanged.
                    if (ObjectUtil.areEqual(values[index], entry.getValue())) {
                        arrayMap.removeAt(index);
                        return true;
                    }
                }
                return false;
            }
            default: {
                ArrayMap arrayMap = this.map;
                arrayMap.ensureMutable();
                // A negative index means the key is absent and nothing changes; otherwise removeAt
                // removes the position indexOf found.
                int index = arrayMap.indexOf(obj);
                if (index < 0) {
                    return false;
                }
                arrayMap.removeAt(index);
                return true;
            }
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean removeAll(Collection elements) {
        elements.getClass();
        switch (this.kind) {
            case 0:
                // The inherited removeAll calls remove for each argument element when this view is
                // larger, and otherwise walks this view and removes through MapIterator.
                this.map.ensureMutable();
                return super.removeAll(elements);
            default:
                this.map.ensureMutable();
                return super.removeAll(elements);
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean retainAll(Collection elements) {
        elements.getClass();
        switch (this.kind) {
            case 0:
                // The inherited retainAll walks this view with MapIterator and removes, through
                // the iterator, each element the argument lacks.
                this.map.ensureMutable();
                return super.retainAll(elements);
            default:
                this.map.ensureMutable();
                return super.retainAll(elements);
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final int size() {
        switch (this.kind) {
            case 0:
                // Reads the map's size field directly, so keys and entries report the same count.
                return this.map.size;
            default:
                return this.map.size;
        }
    }
}
