/*
 * Takes two modifiable views of one shared list before either commits, adds a different element
 * through each and commits in turn; the shared list must then hold both, so the second commit does
 * not drop the first.
 */
package com.briviza.awn.common.util.concurrent;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ConcurrentObjectTest {

    @Test
    void theSecondWriterKeepsTheFirstWritersCommit() {
        ConcurrentObject<ArrayList<String>> shared = new ConcurrentObject<>(new ArrayList<String>(), object -> object);
        ModifiableObject<ArrayList<String>> first = shared.getModifiableObject();
        ModifiableObject<ArrayList<String>> second = shared.getModifiableObject();
        first.transaction().add("a");
        first.commit();
        second.transaction().add("b");
        second.commit();
        assertEquals(List.of("a", "b"), shared.getUnmodifiableObject().get());
    }
}
