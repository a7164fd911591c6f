package app.util;

/**
 * Builds a ParcelableModel; merge copies into the builder the values another model has.
 */
public interface ModelBuilder<P extends ParcelableModel, E extends ModelBuilder<P, E>> {
    P build();

    E merge(P model);
}
