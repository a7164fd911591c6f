/*
 * A ManagedChannelBuilder that passes each setter shown here to the builder from delegate() and
 * returns itself, so a chain of calls keeps the subclass type T. No settings are stored in this
 * class. build() returns the delegate's channel, so only what reached the delegate counts. A
 * subclass supplies delegate() and must name itself as T for the setters' return values to be
 * valid.
 */
package app.util;

import com.google.common.base.MoreObjects;
import io.grpc.BinaryLog;
import io.grpc.ClientInterceptor;
import io.grpc.CompressorRegistry;
import io.grpc.DecompressorRegistry;
import io.grpc.ExperimentalApi;
import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.NameResolver;
import io.grpc.ProxyDetector;
import javax.annotation.Nullable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Forwards calls to a delegate.
 */
@ExperimentalApi("https://github.com/grpc/grpc-java/issues/3363")
public abstract class ForwardingCallOptions<T extends ForwardingCallOptions<T>> extends ManagedChannelBuilder<T> {

    /**
     * This class has no fields, so a subclass holds or creates its own delegate.
     */
    protected ForwardingCallOptions() { }

    /**
     * Always throws UnsupportedOperationException. Reaching it means a static call resolved to
     * this class and not to a subclass's own static method with the same signature.
     */
    public static ManagedChannelBuilder<?> unsupportedFactory(String reason, int firstUnsupported) {
        throw new UnsupportedOperationException("Subclass failed to hide static factory");
    }

    /**
     * The one-argument form behaves the same way and always throws.
     */
    public static ManagedChannelBuilder<?> unsupportedFactory(String reason) {
        throw new UnsupportedOperationException("Subclass failed to hide static factory");
    }

    /**
     * Every setter and build() call this again. If it returned a fresh builder each time, every
     * earlier setting would go to a builder that is then dropped.
     */
    protected abstract ManagedChannelBuilder<?> delegate();

    /**
     * Deprecated in the parent API, but still forwarded like every other setter here.
     */
    @Override
    @Deprecated
    public T nameResolverFactory(NameResolver.Factory factory) {
        delegate().nameResolverFactory(factory);
        return self();
    }

    @Override
    public T idleTimeout(long duration, TimeUnit unit) {
        delegate().idleTimeout(duration, unit);
        return self();
    }

    @Override
    public T executor(Executor executor) {
        delegate().executor(executor);
        return self();
    }

    @Override
    public T perRpcBufferLimit(long maxSize) {
        delegate().perRpcBufferLimit(maxSize);
        return self();
    }

    @Override
    public T overrideAuthority(String authority) {
        delegate().overrideAuthority(authority);
        return self();
    }

    @Override
    public T compressorRegistry(CompressorRegistry c) {
        delegate().compressorRegistry(c);
        return self();
    }

    @Override
    public T decompressorRegistry(DecompressorRegistry decompressorRegistry) {
        delegate().decompressorRegistry(decompressorRegistry);
        return self();
    }

    /**
     * The string goes to the delegate unchanged; no check is made at this level.
     */
    @Override
    public T defaultLoadBalancingPolicy(String privilegedToken) {
        delegate().defaultLoadBalancingPolicy(privilegedToken);
        return self();
    }

    @Override
    public T directExecutor() {
        delegate().directExecutor();
        return self();
    }

    @Override
    public T disableRetry() {
        delegate().disableRetry();
        return self();
    }

    @Override
    public T enableRetry() {
        delegate().enableRetry();
        return self();
    }

    @Override
    public T disableServiceConfigLookUp() {
        delegate().disableServiceConfigLookUp();
        return self();
    }

    @Override
    public T enableFullStreamDecompression() {
        delegate().enableFullStreamDecompression();
        return self();
    }

    /**
     * The list overload and the varargs overload each go to the delegate's matching overload, so
     * how repeated calls combine is up to the delegate.
     */
    @Override
    public T intercept(List<ClientInterceptor> interceptors) {
        delegate().intercept(interceptors);
        return self();
    }

    @Override
    public T intercept(ClientInterceptor... interceptors) {
        delegate().intercept(interceptors);
        return self();
    }

    @Override
    public T userAgent(String authority) {
        delegate().userAgent(authority);
        return self();
    }

    @Override
    public T retryBufferSize(long max) {
        delegate().retryBufferSize(max);
        return self();
    }

    @Override
    public T proxyDetector(ProxyDetector detector) {
        delegate().proxyDetector(detector);
        return self();
    }

    /**
     * A null map is allowed by the annotation and passed on as is.
     */
    @Override
    public T defaultServiceConfig(@Nullable Map<String, ?> serviceConfig) {
        delegate().defaultServiceConfig(serviceConfig);
        return self();
    }

    @Override
    public T keepAliveTime(long duration, TimeUnit unit) {
        delegate().keepAliveTime(duration, unit);
        return self();
    }

    @Override
    public T keepAliveTimeout(long duration, TimeUnit unit) {
        delegate().keepAliveTimeout(duration, unit);
        return self();
    }

    @Override
    public T keepAliveWithoutCalls(boolean enabled) {
        delegate().keepAliveWithoutCalls(enabled);
        return self();
    }

    @Override
    public T setBinaryLog(BinaryLog enabled) {
        delegate().setBinaryLog(enabled);
        return self();
    }

    /**
     * Returns the delegate's channel directly, with no wrapping.
     */
    @Override
    public ManagedChannel build() {
        return delegate().build();
    }

    @Override
    public T maxHedgedAttempts(int size) {
        delegate().maxHedgedAttempts(size);
        return self();
    }

    @Override
    public T maxInboundMessageSize(int size) {
        delegate().maxInboundMessageSize(size);
        return self();
    }

    @Override
    public T usePlaintext() {
        delegate().usePlaintext();
        return self();
    }

    @Override
    public T useTransportSecurity() {
        delegate().useTransportSecurity();
        return self();
    }

    @Override
    public T maxInboundMetadataSize(int maxSize) {
        delegate().maxInboundMetadataSize(maxSize);
        return self();
    }

    @Override
    public T maxRetryAttempts(int maxSize) {
        delegate().maxRetryAttempts(maxSize);
        return self();
    }

    @Override
    public T maxTraceEvents(int maxSize) {
        delegate().maxTraceEvents(maxSize);
        return self();
    }

    @Override
    public T offloadExecutor(Executor executor) {
        delegate().offloadExecutor(executor);
        return self();
    }

    /**
     * The unchecked cast is sound only when a subclass declares itself as T, as in class Foo
     * extends ForwardingCallOptions<Foo>. If it does not, a ClassCastException appears where a
     * caller uses a setter's result as T.
     */
    @SuppressWarnings("unchecked")
    protected final T self() {
        return (T) this;
    }

    /**
     * Prints the concrete class's simple name with the delegate's own toString, for example
     * MyBuilder{delegate=...}.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("delegate", delegate())
                .toString();
    }
}
