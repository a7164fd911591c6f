/*
 * Kotlin one-argument property reference built from an owner, name and signature; get reads the
 * value by calling the property's getter with the given receiver. The constructors differ only in
 * how the owner class, bound receiver and flags are supplied.
 */
package app.util;

import kotlin.SinceKotlin;
import kotlin.jvm.internal.CallableReference;
import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.PropertyReference1;
import kotlin.reflect.KClass;
import kotlin.reflect.KDeclarationContainer;

public class ReflectedProperty extends PropertyReference1 {

    public ReflectedProperty(KDeclarationContainer owner, String name, String signature) {
        // flags is 1 unless the owner is a KClass. The owner must be a
        // ClassBasedDeclarationContainer or the cast throws.
        super(CallableReference.NO_RECEIVER, ((ClassBasedDeclarationContainer) owner).getJClass(), name, signature, !(owner instanceof KClass) ? 1 : 0);
    }

    @SinceKotlin(version="1.4")
	public ReflectedProperty(Class owner, String name, String signature, int flags) {
		// No bound receiver here, so the receiver must be passed to get at each call.
		super(CallableReference.NO_RECEIVER, owner, name, signature, flags);
	}

	@SinceKotlin(version="1.4")
    public ReflectedProperty(Object receiver, Class owner, String name, 
    			String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    public Object get(Object receiver) {
        return getGetter().call(receiver);
    }
}
