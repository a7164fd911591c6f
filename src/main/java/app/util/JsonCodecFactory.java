package app.util;

import java.io.IOException;

public class JsonCodecFactory extends JsonFactoryBase {
    private static final long serialVersionUID = -1;

    public JsonCodecFactory() {
        this(null);
    }

    public JsonCodecFactory(JsonObjectMapper codec) {
        super(codec);
        // A null codec is replaced by a new JsonObjectMapper bound to this factory, so after
        // construction the codec is never null.
        if (codec == null) {
            setCodec(new JsonObjectMapper(this));
        }
    }

    public JsonCodecFactory(JsonFactoryBase base, JsonObjectMapper codec) {
        super(base, codec);
        if (codec == null) {
            setCodec(new JsonObjectMapper(this));
        }
    }

    @Override
    public final JsonObjectMapper getCodec() {
        return (JsonObjectMapper) codec;
    }

    @Override
    public String getFormatName() {
        return "JSON";
    }

    @Override
    public FormatMatch hasFormat(FormatInput sp) throws IOException {
        // Subclasses must provide their own detection
        if (getClass() == JsonCodecFactory.class) {
            return hasJsonFormat(sp);
        }
        return null;
    }

    @Override
    public JsonFactoryBase copy() {
        checkCopyAllowed(JsonCodecFactory.class);
        // The copy gets a null codec and so builds its own fresh mapper instead of sharing this
        // one.
        return new JsonCodecFactory(this, null);
    }
}
