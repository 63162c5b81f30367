/*
 * Exercises ArrayMap through its key, value and entry views: reading in insertion order, removing
 * through a view into the map, refusing additions, and refusing every change once the map is
 * read-only.
 */
package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class ArrayMapTest {
    /**
     * Three entries in a known order, one of them with a null value, so null handling is covered.
     */
    private static ArrayMap filled() {
        ArrayMap map = new ArrayMap();
        map.put("mo", 480);
        map.put("di", 420);
        map.put("mi", null);
        return map;
    }

    @Test
    public void viewsReadIterateAndRemoveThroughToTheMap() {
        ArrayMap map = filled();
        assertEquals(List.of("mo", "di", "mi"), new ArrayList<>(map.keySet()));
        assertEquals(Arrays.asList(480, 420, null), new ArrayList<>(map.values()));
        // Index 1 is "di" because the views keep insertion order.
        assertEquals(new SimpleEntry<>("di", 420), new ArrayList<>(map.entrySet()).get(1));
        assertTrue(map.entrySet().containsAll(List.of(new SimpleEntry<>("mo", 480), new SimpleEntry<>("mi", null))));

        assertFalse(map.entrySet().contains(new SimpleEntry<>("mo", 1)));
        // An entry whose key matches but whose value does not is neither contained nor removed.
        assertFalse(map.entrySet().remove(new SimpleEntry<>("mo", 1)));
        assertTrue(map.entrySet().remove(new SimpleEntry<>("mo", 480)));
        // Removes the "mi" mapping, whose value is null; after that only "di" is left.
        assertTrue(map.values().remove(null));
        assertEquals(Map.of("di", 420), map);
        // Clearing the key view empties the map itself.
        map.keySet().clear();
        assertTrue(map.isEmpty());
    }

    @Test
    public void viewsRefuseAddingAndEveryChangeOnceReadOnly() {
        ArrayMap map = filled();
        Set keys = map.keySet();
        // The views refuse additions even while the map is still writable.
        assertThrows(UnsupportedOperationException.class, () -> keys.add("do"));
        assertThrows(UnsupportedOperationException.class, () -> map.values().add(1));
        assertThrows(UnsupportedOperationException.class, () -> map.entrySet().addAll(List.of(new SimpleEntry<>("do", 1))));

        map.makeReadOnly();
        // Once the map is read-only, even a no-op removal (an absent key or an empty removeAll)
        // throws, so the check comes before any lookup.
        assertThrows(UnsupportedOperationException.class, () -> keys.remove("absent"));
        assertThrows(UnsupportedOperationException.class, () -> map.entrySet().remove(new SimpleEntry<>("absent", 0)));
        assertThrows(UnsupportedOperationException.class, () -> map.values().removeAll(List.of()));
        Iterator iterator = keys.iterator();
        iterator.next();
        // Iterator removal is refused as well, and the size check below shows nothing changed.
        assertThrows(UnsupportedOperationException.class, iterator::remove);
        assertThrows(UnsupportedOperationException.class, () -> map.put("do", 1));
        assertEquals(3, map.size());
    }

    @Test
    public void retainAllThroughTheIteratorKeepsOnlyWhatWasAsked() {
        ArrayMap map = filled();
        // Returns true because "mo" and "di" were removed; "fr" is not in the map and is ignored.
        assertTrue(map.keySet().retainAll(List.of("mi", "fr")));
        assertEquals(List.of("mi"), new ArrayList<>(map.keySet()));
    }
}
