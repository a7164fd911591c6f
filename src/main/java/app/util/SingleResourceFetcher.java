/*
 * Defines a fetcher whose subclasses supply fetch; fetchObservable fetches by model, returns null
 * when nothing is found, and otherwise wraps the result.
 */
package app.util;

import com.fasterxml.jackson.databind.ser.BeanPropertyFilter;

public abstract class SingleResourceFetcher {
    @Deprecated
    public abstract BeanPropertyFilter fetch(Object key);

    public StreamHandler fetchObservable(Object model, Object modelType)  {
        BeanPropertyFilter resource = this.fetch(model);
        if (resource == null) {
            return null;
        }
        return RxJavaHelper.wrap(resource);
    }
}
