/*
 * Parses a record with the app's JsonSerializer, copies it through Java serialization in memory
 * and checks that its id and both nested avatars survive the copy.
 */
package com.dalvira.ybxtteacher.model;

import com.dalvira.ybxtteacher.parse.JsonSerializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SpeakFouYouRecordItemTest {

    /** A record parsed with its teacher and parent, passed on as a Serializable (an Intent extra), keeps both avatars. */
    @Test
    public void recordWithTeacherAndParentSerializes() throws Exception {
        // The JSON fills the nested teacher and parent objects, so both nested types are written
        // along with the record.
        SpeakFouYouRecordItem item = JsonSerializer.getInstance().deserialize(
                "{\"id\":7,\"teacher\":{\"avatar\":\"t.png\"},\"parent\":{\"avatar\":\"p.png\"}}", SpeakFouYouRecordItem.class);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // writeObject throws NotSerializableException if the record or either nested object is not
        // Serializable.
        new ObjectOutputStream(bytes).writeObject(item);
        SpeakFouYouRecordItem copy = (SpeakFouYouRecordItem) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(7, copy.id);
        assertEquals("t.png", copy.teacher.avatar);
        assertEquals("p.png", copy.parent.avatar);
    }
}
