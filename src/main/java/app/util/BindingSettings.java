package app.util;

/**
 * The settings a ValueSerializerBinding is made with.
 */
public interface BindingSettings {
}
