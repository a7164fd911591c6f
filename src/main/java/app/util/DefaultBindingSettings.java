package app.util;

/**
 * The settings of a ValueSerializerBinding made without any.
 */
public class DefaultBindingSettings implements BindingSettings {
}
