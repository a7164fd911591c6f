package app.util;

public class ReflectedProperty extends PropertyReferenceBase {

    public ReflectedProperty(DeclarationContainer owner, String name, String signature) {
        // flags is 1 unless the owner is a ReflectedClass. The owner must be a
        // ClassDeclarationContainer or the cast throws.
        super(CallableRef.NO_RECEIVER, ((ClassDeclarationContainer) owner).getJavaClass(), name, signature, !(owner instanceof ReflectedClass) ? 1 : 0);
    }

    @SinceVersion(version="1.4")
	public ReflectedProperty(Class owner, String name, String signature, int flags) {
		super(CallableRef.NO_RECEIVER, owner, name, signature, flags);
	}

	@SinceVersion(version="1.4")
    public ReflectedProperty(Object receiver, Class owner, String name, 
    			String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    public Object get(Object receiver) {
        return getGetter().call(receiver);
    }
}
