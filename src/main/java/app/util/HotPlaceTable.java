/*
 * Reads and writes a FlatBuffers table with seven fields: a name string offset, an on-sale flag,
 * four shorts and an int vector in the last slot. Reading starts at getRootAsPlace, which points
 * the Table base at the root table. Each getter then looks up its field in the vtable and returns
 * 0, false or null when the field is absent. Writing goes through createPlace, or through
 * startPlace, the add methods and endPlace, all called on one builder. PlaceVector wraps a vector
 * of such tables.
 */
package app.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class HotPlaceTable extends Table {
  public static void validateVersion() { Constants.FLATBUFFERS_25_2_10(); }
  public static HotPlaceTable getRootAsPlace(ByteBuffer _bb) { return getRootAsPlace(_bb, new HotPlaceTable()); }
  /**
   * The buffer's first int at its position is the root table's offset relative to that position,
   * so position 0 holding 12 puts the table at byte 12. The order is forced to little-endian
   * because FlatBuffers stores data that way.
   */
  public static HotPlaceTable getRootAsPlace(ByteBuffer _bb, HotPlaceTable obj) {
    _bb.order(ByteOrder.LITTLE_ENDIAN);
    return (obj.initTable(_bb.getInt(_bb.position()) + _bb.position(), _bb));
  }
  public HotPlaceTable initTable(int _i, ByteBuffer _bb) {
    initTableBase(_i, _bb);
    return this;
  }

  public void initTableBase(int _i, ByteBuffer _bb) {
    __reset(_i, _bb);
  }
  /**
   * Vtable offsets are 4 + 2 × slot, so 16 is slot 6, the same slot addVolume writes. Element j
   * sits 4 × j bytes past the vector start, so j = 3 reads 12 bytes in. Callers keep j below
   * getIntLength().
   */
  public int getInt(int j) { int o = __offset(16); return o != 0 ? bb.getInt(__vector(o) + j * 4) : 0; }
  public int getIntLength() { int o = __offset(16); return o != 0 ? __vector_len(o) : 0; }
  public ByteBuffer getIntAsByteBuffer() { return __vector_as_bytebuffer(16, 4); }
  public ByteBuffer getIntInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 16, 4); }
  public NameEntry getName() { return getName(new NameEntry()); }
  /**
   * Offset 4 is slot 0. __indirect follows the stored relative offset to the NameEntry, and the
   * passed obj is reused rather than a new one allocated.
   */
  public NameEntry getName(NameEntry obj) { int o = __offset(4); return o != 0 ? obj.assign(__indirect(o + bb_pos), bb) : null; }
  public boolean getOnSale() { int o = __offset(6); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  public short getRate() { int o = __offset(8); return o != 0 ? bb.getShort(o + bb_pos) : 0; }
  public short getColor() { int o = __offset(10); return o != 0 ? bb.getShort(o + bb_pos) : 0; }
  public short getSize() { int o = __offset(12); return o != 0 ? bb.getShort(o + bb_pos) : 0; }
  public short getWeight() { int o = __offset(14); return o != 0 ? bb.getShort(o + bb_pos) : 0; }
  /**
   * Returns the raw relative offset stored in slot 0, not the resolved position that getName
   * follows.
   */
  public int getNameOffset() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }

  /**
   * Adds the int-sized offsets first and the shorts and boolean after them. A value equal to its
   * default (0 or false) may be left out by the builder, and the getters then return that same
   * default.
   */
  public static int createPlace(FlatBufferBuilder builder,
			      int NameOffset,
			      boolean OnSale,
			      short Rate,
			      short Color,
			      short Size,
			      short Weight,
			      int Volume) {
    builder.startTable(7);
    HotPlaceTable.addVolume(builder, Volume);
    HotPlaceTable.addName(builder, NameOffset);
    HotPlaceTable.addWeight(builder, Weight);
    HotPlaceTable.addSize(builder, Size);
    HotPlaceTable.addColor(builder, Color);
    HotPlaceTable.addRate(builder, Rate);
    HotPlaceTable.addOnSale(builder, OnSale);
    return HotPlaceTable.endPlace(builder);
  }

  public static void startPlace(FlatBufferBuilder builder) { builder.startTable(7); }
  /**
   * Each add writes the slot whose vtable offset is 4 + 2 × slot, matching the getters: slot 0
   * (name) is read at 4 and slot 5 (weight) at 14.
   */
  public static void addName(FlatBufferBuilder builder, int nameOffset) { builder.addOffset(0, nameOffset, 0); }
  public static void addOnSale(FlatBufferBuilder builder, boolean onSale) { builder.addBoolean(1, onSale, false); }
  public static void addRate(FlatBufferBuilder builder, short rate) { builder.addShort(2, rate, 0); }
  public static void addColor(FlatBufferBuilder builder, short color) { builder.addShort(3, color, 0); }
  public static void addSize(FlatBufferBuilder builder, short size) { builder.addShort(4, size, 0); }
  public static void addWeight(FlatBufferBuilder builder, short weight) { builder.addShort(5, weight, 0); }
  public static void addVolume(FlatBufferBuilder builder, int volume) { builder.addOffset(6, volume, 0); }
  /**
   * The builder fills its buffer from the end backward, so elements are added last to first to
   * come out in array order. An empty array gives a zero-length vector.
   */
  public static int createIntVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addInt(data[i]); return builder.endVector(); }
  /**
   * After this call the ints must be added in reverse order and endVector called, all before the
   * table is started.
   */
  public static void startIntVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static int endPlace(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class PlaceVector extends BaseVector {
    public PlaceVector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public HotPlaceTable getItemAt(int item) {return getItemAt(new HotPlaceTable(), item);}
    public HotPlaceTable getItemAt(HotPlaceTable table, int index) {
      // the __element slot holds a relative offset to the table
      return table.initTable(Table.__indirect(__element(index), bb), bb);
    }
  }
}
