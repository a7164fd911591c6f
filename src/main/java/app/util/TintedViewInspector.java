package app.util;

import android.view.inspector.InspectionCompanion;
import android.view.inspector.PropertyMapper;
import android.view.inspector.PropertyReader;

import androidx.appcompat.widget.s;

import app.util.cj3;
import app.util.es3;
import app.util.ev2;
import app.util.tq3;

@es3(es3.a.LIBRARY)
@tq3(29)
public final class TintedViewInspector implements InspectionCompanion<s> {

  private boolean mapped = false;

  private int backgroundTintId;

  private int backgroundTintModeId;

  @Override
  public void readProperties(@ev2 s view, @ev2 PropertyReader propertyReader) {
    // mapProperties must run first, because the property ids read below only exist after mapping.
    if (!this.mapped) {
      throw new InspectionCompanion.UninitializedPropertyMapException();
    }

    propertyReader.readObject(backgroundTintId, view.getBackgroundTintList());
    propertyReader.readObject(backgroundTintModeId, view.getBackgroundTintMode());
  }

  @Override
  public void mapProperties(@ev2 PropertyMapper propertyMapper) {
    // These ids are what readProperties writes the tint list and tint mode against.
    backgroundTintId = propertyMapper.mapObject("backgroundTint", cj3.b.b0);
    backgroundTintModeId = propertyMapper.mapObject("backgroundTintMode", cj3.b.c0);
    mapped = true;
  }
}
