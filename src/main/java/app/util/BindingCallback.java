/*
 * Overridable binding hooks: rebinding is allowed by default, and the bound and unbound callbacks
 * do nothing.
 */
package app.util;

import androidx.databinding.ViewDataBinding;

public abstract class BindingCallback<T extends ViewDataBinding> {

    public boolean shouldRebind(T binding) {
        return true;
    }

    public void onBound(T binding) {
    }

    public void onUnbound(T binding) {
    }
}
