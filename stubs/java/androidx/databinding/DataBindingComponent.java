/*
 * Stand-in for the Android data binding runtime, written from the app's calls: the component
 * handed to bindings (the app's layouts use no binding adapters, so it has no members).
 */
package androidx.databinding;

public interface DataBindingComponent {
}
