/*
 * Presents the values of an ArrayMap as a collection backed by the map; unlike the key and entry
 * views it is not a Set, so repeated values each appear. Lookups and single removals use the map's
 * value search, iteration uses MapIterator with kind 2, and adding is refused.
 */
package app.map;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

public final class MapValuesView extends AbstractCollection implements Collection {
    public final ArrayMap map;

    public MapValuesView(ArrayMap arrayMap) {
        this.map = arrayMap;
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean addAll(Collection elements) {
        elements.getClass();
        throw new UnsupportedOperationException();
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final void clear() {
        // Clearing the values clears the whole map, keys included.
        this.map.clear();
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean contains(Object obj) {
        return this.map.containsValue(obj);
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final Iterator iterator() {
        ArrayMap arrayMap = this.map;
        arrayMap.getClass();
        return new MapIterator(arrayMap, 2);
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean remove(Object obj) {
        ArrayMap arrayMap = this.map;
        // ensureMutable runs before the search, whether or not a value is found.
        arrayMap.ensureMutable();
        // Only the one position indexOfValue returns is removed: with two keys both mapped to 7,
        // remove(7) leaves one of them.
        int indexOfValue = arrayMap.indexOfValue(obj);
        if (indexOfValue < 0) {
            return false;
        }
        arrayMap.removeAt(indexOfValue);
        return true;
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean removeAll(Collection elements) {
        elements.getClass();
        // Inherited removeAll and retainAll walk the values with MapIterator and remove through
        // the iterator, so every mapping whose value matches is removed, not only the first.
        this.map.ensureMutable();
        return super.removeAll(elements);
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean retainAll(Collection elements) {
        elements.getClass();
        this.map.ensureMutable();
        return super.retainAll(elements);
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final int size() {
        return this.map.size;
    }
}
