/*
 * Round-trips a LeCachedPushStory through Java object streams in memory and checks that the cached
 * list and timestamp survive and that the hash index is not null after reading.
 */
package com.dalvira.ybxtteacher.model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LeCachedPushStoryTest {

    /** A cached story list written with Java serialization (to disk, into a Bundle) reads back; the index is made anew. */
    @Test
    public void cacheSerializes() throws Exception {
        LeCachedPushStory story = new LeCachedPushStory();
        story.cachedStrList.add("{\"id\":1}");
        story.getHashCachedStr().put(1, "{\"id\":1}");
        story.setTimestamp(42);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // writeObject throws NotSerializableException if any object reachable from the story is
        // not Serializable, which fails the test.
        new ObjectOutputStream(bytes).writeObject(story);
        LeCachedPushStory copy = (LeCachedPushStory) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(Arrays.asList("{\"id\":1}"), copy.getCachedStrList());
        assertEquals(42, copy.getTimestamp());
        assertNotNull(copy.getHashCachedStr());
    }
}
