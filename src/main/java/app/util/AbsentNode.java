/*
 * A single shared missing-value node. Calls that step to another node (node, findPath) hand back
 * this same instance, so a chain of lookups through absent data never meets null. Calls that yield
 * a value or a nullable node (textValue, get, findValue, getObject, resolvePointer) answer null.
 * Collector calls pass the caller's list through untouched, and when serialized the node writes a
 * JSON null.
 */
package app.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.node.JsonNodeType;

import java.io.IOException;
import java.util.List;

/** The node JsonNode.at answers where a pointer leads nowhere: it holds nothing, and every path from it is itself. */
public final class AbsentNode extends JsonNode {
    /**
     * The only instance. The private constructor below keeps any other from being made, which is
     * what lets equals compare by identity alone.
     */
    private static final AbsentNode INSTANCE = new AbsentNode();

    private AbsentNode() {}

    public static AbsentNode instance() {
        return INSTANCE;
    }

    public JsonNodeType getNodeType() { return JsonNodeType.MISSING; }

    protected JsonNode resolvePointer(JsonPointer ptr) { return null; }

    /**
     * Returning this rather than null lets a caller chain node(...) steps through absent data and
     * test only the final result.
     */
    public JsonNode node(int index) { return this; }

    public JsonNode node(String fieldName) { return this; }

    public String textValue() { return null; }

    public boolean equals(Object o) { return o == this; }

    /**
     * A fixed hash fits identity equals: with one instance, any constant satisfies the contract.
     */
    public int hashCode() { return JsonNodeType.MISSING.ordinal(); }

    /**
     * The node can serve as its own copy because it holds no state that could change.
     */
    @SuppressWarnings("unchecked")
    public <T extends JsonNode> T deepCopy() { return (T) this; }

    public JsonNode getObject(String name) { return null; }

    /**
     * Adds nothing and returns the caller's own list, so a recursive collection over a tree simply
     * passes over this node.
     */
    public List<JsonNode> collectValues(String fieldName, List<JsonNode> foundSoFar) { return foundSoFar; }

    public JsonNode findValue(String fieldName) { return null; }

    public JsonNode findPath(String fieldName) { return this; }

    public String toString() { return ""; }

    public List<JsonNode> collectParents(String fieldName, List<JsonNode> foundSoFar) { return foundSoFar; }

    public List<String> collectValuesAsText(String fieldName, List<String> foundSoFar) { return foundSoFar; }

    public JsonNode get(int index) { return null; }

    /** A missing value writes nothing of its own; where a value must stand, it stands as null. */
    public void serialize(JsonGenerator bodyWriter, SerializerProvider serializerProvider) throws IOException {
        bodyWriter.writeNull();
    }

    /**
     * Writes a bare null with no type id, exactly as serialize does.
     */
    public void serializeWithType(JsonGenerator bodyWriter, SerializerProvider serializerProvider, TypeSerializer typeSerializer)
            throws IOException {
        bodyWriter.writeNull();
    }
}
