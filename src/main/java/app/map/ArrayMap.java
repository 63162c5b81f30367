/*
 * Stores a map as two parallel arrays, keys[i] paired with array[i] for each i below size. New
 * keys are appended, so iteration follows insertion order. Lookups scan linearly and compare with
 * ObjectUtil.areEqual, so null keys and values are allowed. put, remove and clear call
 * ensureMutable before changing anything. removeAt does not check, so its callers (remove here and
 * MapIterator.remove) call ensureMutable first. MapIterator reads keys, array and size directly.
 */
package app.map;

import objects.ObjectUtil;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * A map kept in two parallel arrays in insertion order: the keys, and the values in {@link #array}.
 * After {@link #makeReadOnly()} every change, through the map or a view, throws.
 */
public final class ArrayMap extends AbstractMap {
    /**
     * Both arrays start with 8 slots and are always grown together. Slots from size upward are
     * kept null.
     */
    public Object[] keys = new Object[8];
    public Object[] array = new Object[8];
    public int size;
    private boolean readOnly;

    public final void makeReadOnly() {
        readOnly = true;
    }

    public final void ensureMutable() {
        if (readOnly) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Scans only the first size keys and returns -1 when the key is absent; get, containsKey, put
     * and remove all rely on it.
     */
    public final int indexOf(Object key) {
        for (int i = 0; i < size; i++) {
            if (ObjectUtil.areEqual(keys[i], key)) {
                return i;
            }
        }
        return -1;
    }

    public final int indexOfValue(Object value) {
        for (int i = 0; i < size; i++) {
            if (ObjectUtil.areEqual(array[i], value)) {
                return i;
            }
        }
        return -1;
    }

    /** Removes the mapping at index and closes the gap. */
    public final void removeAt(int index) {
        // Shifts the tail left by one. For size 3 and index 0 it copies 2 elements. The index must
        // lie in 0 to size - 1.
        System.arraycopy(keys, index + 1, keys, index, size - index - 1);
        System.arraycopy(array, index + 1, array, index, size - index - 1);
        size--;
        // Nulls the freed last slot so the map holds no stale reference there.
        keys[size] = null;
        array[size] = null;
    }

    /** True when each element is an entry whose key is present with an equal value. */
    public final boolean containsAllEntries(Collection elements) {
        // An empty collection yields true; any element that is not a Map.Entry yields false.
        for (Object element : elements) {
            if (!(element instanceof Map.Entry)) {
                return false;
            }
            Map.Entry entry = (Map.Entry) element;
            int index = indexOf(entry.getKey());
            if (index < 0 || !ObjectUtil.areEqual(array[index], entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean containsKey(Object key) {
        return indexOf(key) >= 0;
    }

    @Override
    public final boolean containsValue(Object value) {
        return indexOfValue(value) >= 0;
    }

    @Override
    public final boolean isEmpty() {
        return size == 0;
    }

    @Override
    public final int size() {
        return size;
    }

    @Override
    public final Object get(Object key) {
        int index = indexOf(key);
        // Gives null both for a missing key and for a key mapped to null; containsKey tells the
        // two apart.
        return index < 0 ? null : array[index];
    }

    @Override
    public final Object put(Object key, Object value) {
        ensureMutable();
        int index = indexOf(key);
        // An existing key keeps its position, so its insertion order is unchanged; only its value
        // is replaced and the old one returned.
        if (index >= 0) {
            Object old = array[index];
            array[index] = value;
            return old;
        }
        // Doubles the capacity, for example from 8 to 16 slots; size is never 0 here because the
        // arrays start with 8 slots.
        if (size == keys.length) {
            keys = Arrays.copyOf(keys, size * 2);
            array = Arrays.copyOf(array, size * 2);
        }
        keys[size] = key;
        array[size] = value;
        size++;
        return null;
    }

    @Override
    public final Object remove(Object key) {
        ensureMutable();
        int index = indexOf(key);
        if (index < 0) {
            return null;
        }
        Object old = array[index];
        removeAt(index);
        return old;
    }

    @Override
    public final void clear() {
        ensureMutable();
        // Only the used prefix needs clearing because every slot past size is already null.
        Arrays.fill(keys, 0, size, null);
        Arrays.fill(array, 0, size, null);
        size = 0;
    }

    @Override
    public final Set entrySet() {
        // 0 here and 1 in keySet are the numbers MapIterator uses for entries and keys.
        return new MapKeyEntrySet(this, 0);
    }

    @Override
    public final Set keySet() {
        return new MapKeyEntrySet(this, 1);
    }

    @Override
    public final Collection values() {
        return new MapValuesView(this);
    }
}
