package app.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;

import java.io.IOException;

public interface TypedSerializer {

	/**
	 * Like serialize, but also passes a TypeSerializer for writing type identifiers.
	 */
	public void serializeWithType(JsonGenerator bodyWriter, SerializerProvider serializerProvider, TypeSerializer typeSerializer)
			throws IOException;
	
	public void serialize(JsonGenerator bodyWriter, SerializerProvider serializerProvider) throws IOException;

	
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
	    public boolean isUnwrappingSerializer(SerializerProvider provider) {
	    	return false;
	    }

	}
}
