/*
 * Declares package-private reads of a size, the whole byte array, a string range, and typed values
 * at given offsets.
 */
package app.util;

interface DataReader {

	int size();

	byte getBytes()[];

	String getString(int start, int len);

	byte get(int offset);

	boolean getBoolean(int offset);

	double getDouble(int offset);

	float getFloat(int offset);

	int getInt(int offset);

	long getLong(int offset);

	short getShort(int offset);
}
