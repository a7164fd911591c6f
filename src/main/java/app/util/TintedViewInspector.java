/*
 * Layout-inspection companion for AppCompatSpinner that exposes the backgroundTint and
 * backgroundTintMode properties. mapProperties must run first: it registers both names and stores
 * the returned ids. readProperties then reports the spinner's current values under those ids.
 */
package app.util;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.appcompat.R;
import androidx.appcompat.widget.AppCompatSpinner;

import android.view.inspector.InspectionCompanion;
import android.view.inspector.PropertyMapper;
import android.view.inspector.PropertyReader;



@RestrictTo(RestrictTo.Scope.LIBRARY)
@RequiresApi(29)
public final class TintedViewInspector implements InspectionCompanion<AppCompatSpinner> {

  private boolean mapped = false;

  private int backgroundTintId;

  private int backgroundTintModeId;

  @Override
  public void readProperties(@NonNull AppCompatSpinner view, @NonNull PropertyReader propertyReader) {
    // Reading before mapping would use ids that were never assigned, so that case throws instead.
    if (!this.mapped) {
      throw new InspectionCompanion.UninitializedPropertyMapException();
    }

    propertyReader.readObject(backgroundTintId, view.getBackgroundTintList());
    propertyReader.readObject(backgroundTintModeId, view.getBackgroundTintMode());
  }

  @Override
  public void mapProperties(@NonNull PropertyMapper propertyMapper) {
    backgroundTintId = propertyMapper.mapObject("backgroundTint", R.attr.backgroundTint);
    backgroundTintModeId = propertyMapper.mapObject("backgroundTintMode", R.attr.backgroundTintMode);
    // Set only after both ids have been stored.
    mapped = true;
  }
}
