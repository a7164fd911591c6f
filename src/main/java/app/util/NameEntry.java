package app.util;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

/** The table that HotPlaceTable's name field points to. */
public final class NameEntry extends Table {

  public NameEntry assign(int _i, ByteBuffer _bb) { __reset(_i, _bb); return this; }
}
