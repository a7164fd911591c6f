package app.util;

public abstract class SingleResourceFetcher {
    @Deprecated
    public abstract Resource fetch(Object key);

    /**
     * Returns null, not an empty handler, when fetch finds nothing.
     */
    public StreamHandler fetchObservable(Object model, Object modelType)  {
        Resource resource = this.fetch(model);
        if (resource == null) {
            return null;
        }
        return RxJavaHelper.wrap(resource);
    }
}
