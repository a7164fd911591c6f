/*
 * Writes one place table into a FlatBufferBuilder and reads it back from the finished buffer. The
 * int vector is created first and its offset is passed to createPlace. finish must run before
 * dataBuffer is read as the root.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import com.google.flatbuffers.FlatBufferBuilder;

import org.junit.Test;

/** A place table that the builder writes reads back through its accessors. */
public class HotPlaceTableTest {
    @Test
    public void aPlacesIntVectorReadsBackWhatTheBuilderWrote() {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int volume = HotPlaceTable.createIntVector(builder, new int[] {3, 5, 8});
        builder.finish(HotPlaceTable.createPlace(builder, 0, true, (short) 4, (short) 0, (short) 2, (short) 0, volume));
        HotPlaceTable place = HotPlaceTable.getRootAsPlace(builder.dataBuffer());
        assertEquals(3, place.getIntLength());
        // Index 1 of {3, 5, 8} is 5, which shows the vector kept its order.
        assertEquals(5, place.getInt(1));
        assertEquals(4, place.getRate());
    }
}
