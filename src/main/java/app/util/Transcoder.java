package app.util;

public interface Transcoder extends Component {

    void bind(Endpoint source);

    void setFormat(Format format);

    /**
     * Register a listener into this transcoder.
     *
     * @param listener a listener
     */
    void addListener(Listener listener);

    /**
     * Return attributes of this transcoder.
     *
     * @return attributes.
     */
    Attributes getAttributes();

    /**
     * Return input source.
     *
     * @return input source.
     */
    Source getSource();

    void configure(Endpoint target, Format format);

    /**
     * Set callback.
     *
     * @param callback callback.
     */
    void setCallback(Callback callback);

    int getPriority();

    /**
     * Name of this Transcoder.
     *
     * @return transcoder name.
     */
    @ResultAnnotation
    String getName();
}
