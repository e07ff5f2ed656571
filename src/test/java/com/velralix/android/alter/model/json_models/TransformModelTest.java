/*
 * Checks that TransformModel's equals and hash use only the two ids. A model with a different
 * third argument, or none, equals one with the same ids, finds that model's map entry and replaces
 * it, leaving the map at size 1.
 */
package com.velralix.android.alter.model.json_models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class TransformModelTest {

    @Test
    public void modelsWithTheSameIdsFindEachOtherInAMapWhateverTheirParameters() {
        Map<TransformModel, Integer> transformIds = new HashMap<>();
        transformIds.put(new TransformModel(3, 7, "small"), 11);
        TransformModel other = new TransformModel(3, 7, "large");
        assertTrue(other.equals(new TransformModel(3, 7)));
        assertEquals(Integer.valueOf(11), transformIds.get(other));
        transformIds.put(other, 12);
        assertEquals(1, transformIds.size());
    }
}
