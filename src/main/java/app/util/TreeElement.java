package app.util;

import com.fasterxml.jackson.core.JsonPointer;

import java.util.Iterator;

/** The tree view of a JSON node that JsonNode implements: what it holds and how its children are reached. */
public interface TreeElement {
    boolean isContainer();

    boolean isScalar();

    boolean isMissingNode();

    boolean isArray();

    boolean isObject();

    int size();

    TreeElement node(int index);

    TreeElement node(String fieldName);

    TreeElement get(int index);

    TreeElement get(String fieldName);

    Iterator<String> fieldNames();

    TreeElement at(JsonPointer ptr);

    TreeElement at(String expr);
}
