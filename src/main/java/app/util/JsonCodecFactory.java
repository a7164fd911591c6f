/*
 * Jackson JsonFactory subclass that always carries an ObjectMapper codec. Each constructor
 * installs a new ObjectMapper bound to this factory when none is given, and getCodec returns it
 * already cast. copy() builds a new factory from this one with a fresh mapper instead of sharing
 * the codec.
 */
package app.util;

import java.io.IOException;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.format.InputAccessor;
import com.fasterxml.jackson.core.format.MatchStrength;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonCodecFactory extends JsonFactory {
    private static final long serialVersionUID = -1;

    public JsonCodecFactory() {
        this(null);
    }

    public JsonCodecFactory(ObjectMapper codec) {
        super(codec);
        // A null codec is replaced by a new ObjectMapper bound to this factory, so after
        // construction the codec is never null.
        if (codec == null) {
            setCodec(new ObjectMapper(this));
        }
    }

    public JsonCodecFactory(JsonFactory base, ObjectMapper codec) {
        super(base, codec);
        if (codec == null) {
            setCodec(new ObjectMapper(this));
        }
    }

    @Override
    public final ObjectMapper getCodec() {
        return (ObjectMapper) _objectCodec;
    }

    @Override
    public String getFormatName() {
        return "JSON";
    }

    @Override
    public MatchStrength hasFormat(InputAccessor sp) throws IOException {
        // Subclasses must provide their own detection
        if (getClass() == JsonCodecFactory.class) {
            return hasJSONFormat(sp);
        }
        // Any subclass gets null here unless it overrides this method.
        return null;
    }

    @Override
    public JsonFactory copy() {
        // _checkInvalidCopy throws if a subclass has not overridden copy(), so a subclass never
        // quietly turns into a plain JsonCodecFactory.
        _checkInvalidCopy(JsonCodecFactory.class);
        return new JsonCodecFactory(this, null);
    }
}
