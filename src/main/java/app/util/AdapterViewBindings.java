/*
 * Data binding adapters for AdapterView selection and item listeners. The setters push a bound
 * position, and optionally an adapter, into the view. SelectionListener fires the
 * InverseBindingListener on each selection change, so two-way binding of selectedItemPosition and
 * its alias selection reads getSelectedItemPosition back. The item click and long-click attributes
 * map directly onto the view's listener setters.
 */
package app.util;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import androidx.annotation.RestrictTo;
import androidx.databinding.BindingAdapter;
import androidx.databinding.BindingMethod;
import androidx.databinding.BindingMethods;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.InverseBindingMethod;
import androidx.databinding.InverseBindingMethods;


@RestrictTo(RestrictTo.Scope.LIBRARY)
@InverseBindingMethods({
  // With no method or event given, data binding derives the getter getSelectedItemPosition and the
  // event selectedItemPositionAttrChanged from the attribute name.
  @InverseBindingMethod(
      attribute = "android:selectedItemPosition",
      type=AdapterView.class
      ),
  @InverseBindingMethod(
      attribute = "android:selection",
      event = "android:selectedItemPositionAttrChanged",
      method = "getSelectedItemPosition", type=AdapterView.class)
  }
  )
@BindingMethods({
  @BindingMethod(
      attribute = "android:onItemClick",
      method = "setOnItemClickListener",
      type = AdapterView.class),
  @BindingMethod(
      attribute = "android:onItemLongClick",
      method = "setOnItemLongClickListener",
      type = AdapterView.class)
  }
  )
public class AdapterViewBindings {

  // With requireAll false, data binding calls this when any of the three attributes is bound and
  // passes null for the rest. The joined third name is android:selectedItemPositionAttrChanged,
  // the event that both inverse bindings listen on.
  @BindingAdapter(requireAll = false, value = {
    "android:onItemSelected",
    "android:onNothingSelected",
    "android:"
    + "selectedItemPositionAttrChanged"
    })
  public static void bindSelectionListeners(AdapterView view, ItemSelectedListener itemListener,
      NothingSelectedListener nothingListener, InverseBindingListener callback) {
    // The listener is removed only when all three are null, so a layout with none of them bound
    // leaves no wrapper on the view.
    if (itemListener == null && nothingListener == null && callback == null) {
      view.setOnItemSelectedListener(null);
    } else {
      view.setOnItemSelectedListener(new SelectionListener(itemListener, nothingListener,
          callback));
    }
  }

  @BindingAdapter({
    "android:selectedItemPosition"
    })
  public static void setSelectedPosition(AdapterView view, int selectedPosition) {
    // Comparing first stops a position just read back from the view from being set again. Example:
    // with current 2, a request for 2 skips setSelection, while a request for 3 calls
    // setSelection(3).
    int curSelectedPosition = view.getSelectedItemPosition();
    if (curSelectedPosition != selectedPosition) {
      view.setSelection(selectedPosition);
    }
  }

  @BindingAdapter({
    "android:selectedItemPosition",
    "android:adapter"
    })
  public static void setAdapterAndPosition(AdapterView view, int selectedPosition, Adapter adapter) {
    boolean needSelectionSet;
    // Adapters are compared by reference. After a new adapter is installed the position is applied
    // unconditionally, even when the number matches the old selection.
    if (adapter != view.getAdapter()) {
      view.setAdapter(adapter);
      needSelectionSet = true;
    } else {
      needSelectionSet = view.getSelectedItemPosition() != selectedPosition;
    }
    if (needSelectionSet) {
      view.setSelection(selectedPosition);
    }
  }

  @BindingAdapter({
    "android:selection"
    })
  public static void setSelectionIndex(AdapterView view, int value) {
    // The selection attribute is an alias and behaves exactly like selectedItemPosition.
    setSelectedPosition(view, value);
  }

  @BindingAdapter({
    "android:selection",
    "android:adapter"
    })
  public static void setSelectionWithAdapter(AdapterView view, int value, Adapter newAdapter) {
    setAdapterAndPosition(view, value, newAdapter);
  }

  public interface ItemSelectedListener {

    void onItemSelected(AdapterView<?> parent, View view, int position, long id);
  }

  public interface NothingSelectedListener {

    void onNothingSelected(AdapterView<?> parent);
  }

  // Combines the two optional selection listeners with the inverse-binding callback, so the view's
  // single OnItemSelectedListener slot serves all three. Any field may be null.
  public static class SelectionListener implements AdapterView.OnItemSelectedListener {

    private final ItemSelectedListener itemSelectedListener;

    private final NothingSelectedListener nothingSelectedListener;

    private final InverseBindingListener refreshCallback;

    public SelectionListener(ItemSelectedListener itemSelectedListener,
        NothingSelectedListener nothingSelectedListener, InverseBindingListener refreshCallback) {
      this.itemSelectedListener = itemSelectedListener;
      this.nothingSelectedListener = nothingSelectedListener;
      this.refreshCallback = refreshCallback;
    }

    @Override
    // android.widget.AdapterView.OnItemSelectedListener
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      ItemSelectedListener listener = this.itemSelectedListener;
      if (listener != null) {
        listener.onItemSelected(parent, view, position, id);
      }
      // Runs after the user listener, so the binding reads the new position only once that
      // listener has finished.
      InverseBindingListener refreshCallback = this.refreshCallback;
      if (refreshCallback != null) {
        refreshCallback.onChange();
      }
    }

    @Override
    // android.widget.AdapterView.OnItemSelectedListener
    public void onNothingSelected(AdapterView<?> parent) {
      NothingSelectedListener listener = this.nothingSelectedListener;
      if (listener != null) {
        listener.onNothingSelected(parent);
      }
      // A cleared selection also notifies the binding, which then reads the current
      // getSelectedItemPosition.
      InverseBindingListener refreshCallback = this.refreshCallback;
      if (refreshCallback != null) {
        refreshCallback.onChange();
      }
    }
  }
}
