/*
 * Marker that shows a label bitmap at one point. Tapping it removes it from the first layer
 * manager's layers, and a long press on it is consumed.
 */
package org.prirerel.mapyourtown;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.layer.overlay.Marker;

class BalloonMarker extends Marker {
	
	final ConfirmLocationClickListener parent;

	BalloonMarker(ConfirmLocationClickListener p,LatLong latLong, Bitmap bitmap, int horizontalOffset, int verticalOffset) {
		super(latLong, bitmap, horizontalOffset, verticalOffset);
		parent=p;
	}
	
	@Override
	public boolean onLongPress(LatLong tappedLatLong, Point layerXY, Point tapXY) {
		if (contains(layerXY, tapXY)) {
			return true;
		}
		return false;
	}	
	
	// tapping the balloon removes it from the map
	@Override
	public boolean onTap(LatLong tappedLatLong, Point layerXY, Point tapXY) {
		// The tap still returns false after the removal, so other layers also receive it.
		if (contains(layerXY, tapXY)) {
			parent.parent.activity.layerManagers.get(0).getLayers().remove(this);
		}
		return false;
	}
	
}
