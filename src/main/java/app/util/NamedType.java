package app.util;

import java.io.Serializable;

public final class NamedType implements Serializable {

    private static final long serialVersionUID = 1L;

    protected final Class<?> type;

    protected String name;

    /**
     * Hash code is calculated on the basis of type signature only, ignores additional name
     * that may be associated
     */
    protected final int hash;

    /*
     * ------------------------------------------------------------
     * Constructors
     */

    /**
     * @param type Type of the object in question
     */
    public NamedType(Class<?> type) {
        this(type, null);
    }

    /**
     * @param cls  Type of the object in question
     * @param name Name associated with the type; null or empty means no name
     */
    public NamedType(Class<?> cls, String name) {
        type = cls;
        // Hash uses only the class name, matching equals, so instances differing only by name
        // collide and compare equal.
        hash = cls.getName().hashCode();
        setName(name);
    }

    /*
     * /**********************************************************
     * /* Public API
     * /**********************************************************
     */

    public Class<?> getType() {
        return type;
    }

    public boolean hasName() {
        return name != null;
    }

    public void setName(String n) {
        // Empty strings become null, so hasName treats them the same as no name.
        name = (n == null || n.length() == 0) ? null : n;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (o == null) return false;
        // An exact class check instead of instanceof keeps equals symmetric with any other type.
        if (o.getClass() != NamedType.class) return false;
        NamedType other = (NamedType) o;
        // type equality is enough
        return type == other.type;
    }

    @Override
    public String toString() {
        return "[NamedType, class " + type.getName() + ", name: " + ((name == null) ? "null" : "'" + name + "'") + "]";
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        return hash;
    }

}
