package app.util;

@Keep
interface ValueProvider {
    /**
     * Must return non-null on every call.
     */
    @NotNull Target2 provide();
}
