/*
 * Maps the backgroundTint and backgroundTintMode attributes to property ids, then reports an
 * AppCompatEditText's current tint list and tint mode under those ids. mapProperties has to run
 * before readProperties, and the mapped flag enforces that order.
 */
package app.util;

import android.os.Build;
import android.view.inspector.InspectionCompanion;
import android.view.inspector.PropertyMapper;
import android.view.inspector.PropertyReader;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.appcompat.R;
import androidx.appcompat.widget.AppCompatEditText;


/**
 * Exposes the background tint properties of {@link AppCompatEditText} to the layout inspector.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
@RequiresApi(Build.VERSION_CODES.Q)
public final class BackgroundTintInspector implements InspectionCompanion<AppCompatEditText> {
  /**
   * Set only by mapProperties. Until then the two ids hold no mapped value, so readProperties
   * refuses to run.
   */
  private boolean mapped = false;

  private int backgroundTintId;

  private int backgroundTintModeId;

  @Override
  public void mapProperties(@NonNull PropertyMapper propertyMapper) {
    backgroundTintId = propertyMapper.mapObject("backgroundTint", R.attr.backgroundTint);
    backgroundTintModeId = propertyMapper.mapObject("backgroundTintMode", R.attr.backgroundTintMode);
    mapped = true;
  }

  @Override
  public void readProperties(@NonNull AppCompatEditText view,
      @NonNull PropertyReader propertyReader) {
    if (!mapped) {
      throw new InspectionCompanion.UninitializedPropertyMapException();
    }
    propertyReader.readObject(backgroundTintId, view.getBackgroundTintList());
    propertyReader.readObject(backgroundTintModeId, view.getBackgroundTintMode());
  }
}
