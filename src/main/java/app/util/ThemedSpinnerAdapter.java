package app.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.SpinnerAdapter;

/**
 * {@link SpinnerAdapter} whose dropdown views can be styled with their own
 * {@link Resources.Theme}, see
 * {@link ThemedSpinnerAdapter#setDropDownViewTheme(Resources.Theme)}.
 */
public interface ThemedSpinnerAdapter extends SpinnerAdapter {
	/**
	 * Sets the {@link android.content.res.Resources.Theme} for the dropdown view.
	 *
	 * @param dropDownTheme Theme that will be used to style the dropdown items.
	 *                      May be
	 *                      {@code null} to use the theme that was originally provided to the
	 *                      adapter.
	 * @see #getDropDownViewTheme()
	 */
	void setDropDownViewTheme(@Nullable Resources.Theme dropDownTheme);

	/**
	 * Returns the {@link android.content.res.Resources.Theme} used to style the dropdown
	 * items, or {@code null} if no theme has been applied.
	 *
	 * @return the {@link android.content.res.Resources.Theme} used to style the dropdown
	 * items
	 */
	@Nullable
	Resources.Theme getDropDownViewTheme();


	/**
	 * Keeps a layout inflater for dropdown views that uses the dropdown theme.
	 */
	final class DropDownInflaterHelper {
		private final Context context;
		private final LayoutInflater defaultInflater;
		private LayoutInflater dropDownInflater;

		/**
		 * The default inflater uses context as given, so views it inflates take the context's own
		 * theme.
		 */
		public DropDownInflaterHelper(@NonNull Context context) {
			this.context = context;
			defaultInflater = LayoutInflater.from(context);
		}

		@NonNull
		public LayoutInflater getInflater() {
			// A null dropDownInflater means no dropdown theme has been set, so the default
			// inflater is used.
			return dropDownInflater == null ? defaultInflater : dropDownInflater;
		}

		@Nullable
		public Resources.Theme getDropDownViewTheme2() {
			// Reports null, not the context's theme, while no dropdown theme has been set.
			return dropDownInflater == null ? null : dropDownInflater.getContext().getTheme();
		}

		public void setDropDownViewTheme2(@Nullable Resources.Theme theme) {
			if (theme != null) {
				// Reference comparison: passing the context's own theme reuses the default
				// inflater, and the getter then returns that theme instead of null.
				if (theme == context.getTheme()) {
					dropDownInflater = defaultInflater;
				} else {
					// Each call with a different theme builds a new inflater; the previous one is
					// dropped.
					this.dropDownInflater = LayoutInflater.from(new ContextThemeWrapper(context, theme));
				}
			} else {
				// Going back to null makes getInflater use the default inflater and the getter
				// return null.
				dropDownInflater = null;
			}
		}
	}
}
