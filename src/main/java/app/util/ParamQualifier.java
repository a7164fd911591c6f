package app.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** Marks the callback parameter of AttributeHost.setCallback. */
@Target(ElementType.PARAMETER)
public @interface ParamQualifier {
}
