package app.util;

import java.io.IOException;

public interface TypedSerializer {

	/**
	 * Like serialize, but also passes a TypeIdWriter for writing type identifiers.
	 */
	public void serializeWithType(JsonWriter bodyWriter, SerializerContext serializerProvider, TypeIdWriter typeSerializer)
			throws IOException;
	
	public void serialize(JsonWriter bodyWriter, SerializerContext serializerProvider) throws IOException;

	
	/**
	 * Base for implementations that are never unwrapping. Subclasses override
	 * isUnwrappingSerializer to change that.
	 */
	public abstract static class DefaultTypedSerializer implements TypedSerializer {
	    /**
	     * Defaults to false.
	     *
	     * @return false
	     */
	    public boolean isUnwrappingSerializer(SerializerContext provider) {
	    	return false;
	    }

	}
}
