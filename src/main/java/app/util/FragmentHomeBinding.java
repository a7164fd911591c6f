/*
 * Wraps the fragment_home root FrameLayout, and every binding hook does nothing, so nothing is
 * ever pending and there is nothing to execute.
 */
package app.util;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout fragment_home, which DataBinderMapperImpl names: it has no variables and holds
 * only its root.
 */
public class FragmentHomeBinding extends ViewDataBinding {

    public final FrameLayout rootLayout;

    public FragmentHomeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The root is the only view held, so no id mapping is needed; a root that is not a
        // FrameLayout throws ClassCastException here.
        this.rootLayout = (FrameLayout) root;
        setRootTag(root);
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
