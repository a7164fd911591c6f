/*
 * Wraps a Google Maps Projection behind Projection2. It forwards screen-to-LatLng and
 * LatLng-to-screen conversions and visible-region lookups to that projection, and also exposes the
 * wrapped projection itself.
 */
package app.util;

import android.graphics.Point;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

class ProjectionAdapter implements Projection2 {

	private Projection projection;

	public ProjectionAdapter(Projection p) {
		projection = p;
	}

	@Override
	public LatLng toLatLng(Point point) {
		// Projection2's toLatLng corresponds to fromScreenLocation.
		return projection.fromScreenLocation(point);
	}

	@Override
	public Projection getProjection() {
		return projection;
	}

	@Override
	public VisibleRegion getVisibleRegion() {
		return projection.getVisibleRegion();
	}

	@Override
	public Point toScreenLocation(LatLng point) {
		return projection.toScreenLocation(point);
	}
}
