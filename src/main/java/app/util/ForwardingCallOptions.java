package app.util;

import com.google.common.base.MoreObjects;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Forwards calls to a delegate.
 */
@Experimental("https://github.com/grpc/grpc-java/issues/3363")
public abstract class ForwardingCallOptions<T extends ForwardingCallOptions<T>> extends CallOptionsBase<T> {

    /**
     * Subclasses supply the target by implementing delegate(); this class keeps no state of its
     * own.
     */
    protected ForwardingCallOptions() { }

    /**
     * Always throws; a subclass is expected to declare its own static factory with this signature
     * so callers never reach this one.
     */
    public static CallOptionsBase<?> unsupportedFactory(String reason, int firstUnsupported) {
        throw new UnsupportedOperationException("Subclass failed to hide static factory");
    }

    /**
     * Same rule as the two-argument overload: always throws unless a subclass hides it.
     */
    public static CallOptionsBase<?> unsupportedFactory(String reason) {
        throw new UnsupportedOperationException("Subclass failed to hide static factory");
    }

    /**
     * Called afresh on every forwarded call, so it should return the same object each time or
     * settings end up split across targets.
     */
    protected abstract CallOptionsBase<?> delegate();

    @Override
    @Deprecated
    public T setResolverFactory(Resolver.Factory factory) {
        // The delegate's return value is dropped; returning self() keeps a chain on this wrapper
        // rather than switching to the delegate.
        delegate().setResolverFactory(factory);
        return self();
    }

    @Override
    public T setIdleTimeout(long duration, TimeUnit unit) {
        delegate().setIdleTimeout(duration, unit);
        return self();
    }

    @Override
    public T setExecutor(Executor executor) {
        delegate().setExecutor(executor);
        return self();
    }

    @Override
    public T setCallBufferLimit(long maxSize) {
        delegate().setCallBufferLimit(maxSize);
        return self();
    }

    @Override
    public T overrideAuthority(String authority) {
        delegate().overrideAuthority(authority);
        return self();
    }

    @Override
    public T setCompressor(Compressor c) {
        delegate().setCompressor(c);
        return self();
    }

    @Override
    public T setDecompressor(MessageEncodingRegistry decompressorRegistry) {
        delegate().setDecompressor(decompressorRegistry);
        return self();
    }

    @Override
    public T setPrivilegedToken(String privilegedToken) {
        delegate().setPrivilegedToken(privilegedToken);
        return self();
    }

    @Override
    public T useDirectExecution() {
        delegate().useDirectExecution();
        return self();
    }

    @Override
    public T disableRetries() {
        delegate().disableRetries();
        return self();
    }

    @Override
    public T enableRetries() {
        delegate().enableRetries();
        return self();
    }

    @Override
    public T disableConfigLookup() {
        delegate().disableConfigLookup();
        return self();
    }

    @Override
    public T enableDecompression() {
        delegate().enableDecompression();
        return self();
    }

    @Override
    public T addInterceptors(List<CallInterceptor> interceptors) {
        // Both overloads forward unchanged; any merging of interceptor lists happens in the
        // delegate.
        delegate().addInterceptors(interceptors);
        return self();
    }

    @Override
    public T addInterceptors(CallInterceptor... interceptors) {
        delegate().addInterceptors(interceptors);
        return self();
    }

    @Override
    public T setAuthority(String authority) {
        delegate().setAuthority(authority);
        return self();
    }

    @Override
    public T setRetryBufferSize(long max) {
        delegate().setRetryBufferSize(max);
        return self();
    }

    @Override
    public T setConnectionDetector(ConnectionDetector detector) {
        delegate().setConnectionDetector(detector);
        return self();
    }

    @Override
    public T setServiceConfig(@MaybeNull Map<String, ?> serviceConfig) {
        // A null map is passed through as is; this class does not check it.
        delegate().setServiceConfig(serviceConfig);
        return self();
    }

    @Override
    public T setPingInterval(long duration, TimeUnit unit) {
        delegate().setPingInterval(duration, unit);
        return self();
    }

    @Override
    public T setPingTimeout(long duration, TimeUnit unit) {
        delegate().setPingTimeout(duration, unit);
        return self();
    }

    @Override
    public T setPingWithoutCalls(boolean enabled) {
        delegate().setPingWithoutCalls(enabled);
        return self();
    }

    @Override
    public T setCallLog(CallLog enabled) {
        delegate().setCallLog(enabled);
        return self();
    }

    @Override
    public CallConfig getCallConfig() {
        // Read from the delegate on each call, so it reflects whatever setters reached it.
        return delegate().getCallConfig();
    }

    @Override
    public T setMaxParallelAttempts(int size) {
        delegate().setMaxParallelAttempts(size);
        return self();
    }

    @Override
    public T setMaxMessageSize(int size) {
        delegate().setMaxMessageSize(size);
        return self();
    }

    @Override
    public T usePlainConnection() {
        delegate().usePlainConnection();
        return self();
    }

    @Override
    public T useSecureConnection() {
        delegate().useSecureConnection();
        return self();
    }

    @Override
    public T setMaxHeaderSize(int maxSize) {
        delegate().setMaxHeaderSize(maxSize);
        return self();
    }

    @Override
    public T setMaxRetryAttempts(int maxSize) {
        delegate().setMaxRetryAttempts(maxSize);
        return self();
    }

    @Override
    public T setMaxEvents(int maxSize) {
        delegate().setMaxEvents(maxSize);
        return self();
    }

    @Override
    public T setBackgroundExecutor(Executor executor) {
        delegate().setBackgroundExecutor(executor);
        return self();
    }

    /**
     * The unchecked cast holds only if each subclass names itself as T; otherwise chained calls
     * fail with ClassCastException at the caller.
     */
    @SuppressWarnings("unchecked")
    protected final T self() {
        return (T) this;
    }

    @Override
    public String toString() {
        // Printing this wrapper also calls delegate() and its toString.
        return MoreObjects.toStringHelper(this)
                .add("delegate", delegate())
                .toString();
    }
}
