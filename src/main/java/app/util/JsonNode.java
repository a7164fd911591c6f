/*
 * Abstract JSON tree node. Type checks derive from getNodeType, while value accessors, counts and
 * iterators return neutral defaults (false, zero, null or empty) that subclasses override for
 * their kinds. Pointer navigation through at resolves one segment with resolvePointer and then
 * recurses on the pointer's tail, yielding the AbsentNode instance as soon as a segment fails. The
 * find methods wrap the abstract collect accumulators: they start with a null list and turn a null
 * result into an empty list. withObject and withArray throw UnsupportedOperationException unless a
 * subclass overrides them.
 */
package app.util;

import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.node.JsonNodeType;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class JsonNode extends TypedSerializer.DefaultTypedSerializer
        implements TreeElement, Iterable<JsonNode> {
	

	protected JsonNode() {}

	public abstract JsonNodeType getNodeType();
	
	/**
	 * Only OBJECT and ARRAY count as containers; POJO, BINARY and MISSING do not.
	 */
	@Override
	public final boolean isContainer() {
		JsonNodeType nt = getNodeType();
		return (nt == JsonNodeType.OBJECT) || (nt == JsonNodeType.ARRAY);
	}	
	
	public boolean hasElementAt(int index) {
		return get(index) != null;
	}
	
	/**
	 * A field that is present but holds a JSON null node still counts here; hasNonNullValue below
	 * also rejects that case.
	 */
	public boolean hasNonNullField(String fieldName) {
		return get(fieldName) != null;
	}
	
	public boolean hasNonNullValueAt(int index) {
		JsonNode n = get(index);
		return (n != null) && !n.isNull();
	}

	public boolean hasNonNullValue(String fieldName) {
		JsonNode n = get(fieldName);
		return (n != null) && !n.isNull();
	}
	
	public int getElementCount() {
		return 0;
	}
	
	public boolean isIntegralNumber() {
		return false;
	}
	
	public boolean isLongNumber() {
		return false;
	}

	public final boolean isBinary() {
		return getNodeType() == JsonNodeType.BINARY;
	}	

	public final boolean isBoolean() {
		return getNodeType() == JsonNodeType.BOOLEAN;
	}	

	/**
	 * NULL, BINARY, POJO, STRING, NUMBER and BOOLEAN all count as scalars; only the two container
	 * kinds and MISSING are excluded.
	 */
	@Override
	public final boolean isScalar() {
		switch (getNodeType()) {
			case ARRAY:
			case OBJECT:
			case MISSING:
				return false;
			default:
				return true;
		}
	}
	
	public boolean isDouble() {
		return false;
	}
	
	public boolean isBigIntegerNumber() {
		return false;
	}
	
	public boolean isBigDecimalNumber() {
		return false;
	}

	public boolean isFloatingPointNumber() {
		return false;
	}

	public boolean isFloatNumber() {
		return false;
	}
	
	public boolean isContainerNode() {
		return false;
	}

	protected abstract JsonNode resolvePointer(JsonPointer ptr);

	public final boolean isNull() {
		return getNodeType() == JsonNodeType.NULL;
	}	

	/**
	 * Delegates with false, so a subclass that overrides only the one-argument form changes both.
	 */
	public boolean asBoolean() {
	    return asBoolean(false);
	}

	public final boolean isNumber() {
		return getNodeType() == JsonNodeType.NUMBER;
	}	
	
	public boolean asBoolean(boolean defaultValue) {
    	return defaultValue;
	}
	
	public final boolean isPojo() {
		return getNodeType() == JsonNodeType.POJO;
	}	
	
	public double asDouble() {
	    return asDouble(0.0);
	}

	public boolean isValueNode() {
		return false;
	}
	
	public double asDouble(double defaultValue) {
    	return defaultValue;
	}
	
	public final boolean isTextual() {
		return getNodeType() == JsonNodeType.STRING;
	}	
	
	public int asInt() {
	    return asInt(0);
	}

	public long getLongValue() {
		return 0L;
	}
	
	public int asInt(int defaultValue) {
    	return defaultValue;
	}

    public Number numberValue() {
        return null;
    }

	public long asLong() {
	    return asLong(0L);
	}

	@Override
	public abstract JsonNode node(int index);

	public long asLong(long defaultValue) {
    	return defaultValue;
	}
	
	@Override
	public abstract JsonNode node(String fieldName);
	
	public abstract String textValue();
	
	public short shortValue() {
		return 0;
	}
	
	/**
	 * Falls back only when textValue is null; an empty string is returned as is.
	 */
	public String asText(String defaultValue) {
	    String str = textValue();
	    return (str == null) ? defaultValue : str;
	}

	public String pojoValue() {
        return null;
	}

	@Override
    public final boolean isMissingNode() {
		return getNodeType() == JsonNodeType.MISSING;
	}
	
	/**
	 * For "/a/0", the pointer does not match on this node, so resolvePointer finds child "a" and
	 * at("/0") runs on it. That call resolves element 0, and its empty tail matches and returns
	 * it. A null at any step yields AbsentNode rather than null.
	 */
	@Override
    public final JsonNode at(JsonPointer ptr) {
		if (ptr.matches()) return this;
		final JsonNode n = resolvePointer(ptr);
		if (n == null) return AbsentNode.instance();
		return n.at(ptr.tail());
    }
	
    public JsonNode withObject(String props) {
		throw new UnsupportedOperationException("JsonNode not of type ObjectNode (but "+getClass().getName()+"), can not call with() on it");
	}

	@Override
    public final JsonNode at(String expr) {
		return at(JsonPointer.compile(expr));
	}

    public JsonNode withArray(String propertyName) {
		throw new UnsupportedOperationException("JsonNode not of type ObjectNode (but "+getClass().getName()+"), can not call withArray() on it");
	}
	
	public BigInteger bigIntegerValue() {
		return BigInteger.ZERO;
	}
	
	public byte[] binaryValue() throws IOException {
		return null;
	}
	
	@Override
    public abstract boolean equals(Object o);
	
	public boolean canConvertToInt() {
		return false;
	}

	public boolean canConvertToLong() {
		return false;
	}

	public boolean canConvertToExactIntegral() {
		return false;
	}

	public BigDecimal decimalValue() {
		return BigDecimal.ZERO;
	}

	@Override
    public final boolean isArray() {
		return getNodeType() == JsonNodeType.ARRAY;
	}	

	/**
	 * Delegates to elements, which is empty here, so a for-each over a scalar node runs zero
	 * times.
	 */
	@Override
    public final Iterator<JsonNode> iterator() { return elements(); }
	
	public abstract <T extends JsonNode> T deepCopy();

    public double doubleValue() {
    	return 0.0;
    }

	public Iterator<JsonNode> elements() { return Collections.emptyIterator(); }

	/**
	 * Matching depends only on the comparator returning 0, not on equals, so callers can supply
	 * looser equality such as numeric comparison.
	 */
	public boolean matchesWith(Comparator<JsonNode> cmp, JsonNode target) {
		return cmp.compare(this, target) == 0;
	}

	public Iterator<Map.Entry<String,JsonNode>> fields() {return Collections.emptyIterator();}

	public abstract JsonNode getObject(String name);

	/**
	 * Passing null lets the collector allocate only on a first match; when nothing matches, the
	 * immutable empty list is returned.
	 */
	public final List<JsonNode> findValues(String fieldName) {
		List<JsonNode> result = collectValues(fieldName, null);
		return (result == null) ? Collections.emptyList() : result;
	}

	public abstract List<JsonNode> collectValues(String fieldName, List<JsonNode> foundSoFar);

	public abstract JsonNode findValue(String fieldName);

	public abstract JsonNode findPath(String fieldName);
	
	@Override
    public int size() {
		return 0;
	}
	
	public final List<JsonNode> findParents(String fieldName) {
		List<JsonNode> result = collectParents(fieldName, null);
		return (result == null) ? Collections.emptyList() : result;
	}

	@Override
	public abstract String toString();
	
	@Override
	public final boolean isObject() {
		return getNodeType() == JsonNodeType.OBJECT;
	}
	
	public abstract List<JsonNode> collectParents(String fieldName, List<JsonNode> foundSoFar);

	public final List<String> findValuesAsText(String fieldName) {
		List<String> result = collectValuesAsText(fieldName, null);
		return (result == null) ? Collections.emptyList() : result;
	}

	public abstract List<String> collectValuesAsText(String fieldName, List<String> foundSoFar);

    public float floatValue() {
    	return 0f;
    }

	@Override
    public abstract JsonNode get(int index);
	
	@Override
	public Iterator<String> fieldNames() {
		return Collections.emptyIterator();
	}

	/**
	 * The base returns null, so hasNonNullField and hasNonNullValue are false on nodes that do not
	 * override this.
	 */
	@Override
    public JsonNode get(String fieldName) {
		return null;
	}

}
