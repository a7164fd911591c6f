package app.util;

import android.os.Build;
import android.view.inspector.InspectionCompanion;
import android.view.inspector.PropertyMapper;
import android.view.inspector.PropertyReader;

import androidx.appcompat.widget.q;

/**
 * Exposes the background tint properties of {@link q} to the layout inspector.
 */
@ApiScope(ApiScope.Scope.LIBRARY)
@MinApi(Build.VERSION_CODES.Q)
public final class BackgroundTintInspector implements InspectionCompanion<q> {
  /**
   * Property ids are valid only after mapProperties has run. readProperties checks this flag
   * before using them.
   */
  private boolean mapped = false;

  private int backgroundTintId;

  private int backgroundTintModeId;

  @Override
  public void mapProperties(@NeverNull PropertyMapper propertyMapper) {
    backgroundTintId = propertyMapper.mapObject("backgroundTint", InspectionIds.Attributes.BACKGROUND_TINT);
    backgroundTintModeId = propertyMapper.mapObject("backgroundTintMode", InspectionIds.Attributes.BACKGROUND_TINT_MODE);
    mapped = true;
  }

  @Override
  public void readProperties(@NeverNull q view,
      @NeverNull PropertyReader propertyReader) {
    // Reading before mapping would pass unassigned ids, so it throws the exception the inspector
    // API defines for that case.
    if (!mapped) {
      throw new InspectionCompanion.UninitializedPropertyMapException();
    }
    propertyReader.readObject(backgroundTintId, view.getBackgroundTintList());
    propertyReader.readObject(backgroundTintModeId, view.getBackgroundTintMode());
  }
}
