package app.util;

import java.io.IOException;

public abstract class AbstractPolymorphicDeserializer<T> extends BaseDeserializer<T>
{
    private static final long serialVersionUID = 1L;

    protected AbstractPolymorphicDeserializer(TypeSerializer ct) {
        super(ct);
    }


    protected AbstractPolymorphicDeserializer(AbstractPolymorphicDeserializer<?> src) {
        super(src);
    }



    protected AbstractPolymorphicDeserializer(Class<?> vc) { super(vc); }


    /**
     * Hands the whole read to the given reader; this class adds no type handling of its own.
     */
    @Override
    public Object readWithType(TokenParser p, ReadContext ctxt, TypeResolvingReader baseDespr)
            throws IOException
    { return baseDespr.readTyped(p, ctxt); }
}
