/*
 * Applies the chosen address. It closes the dialog, rebuilds the rendered map when a different map
 * was selected, then centres the view on the most specific selection and records a visit.
 * Building, street and city are checked in that order, so a selected building wins over its street
 * and city. With none of them selected, only the map switch can happen. A building also gets a
 * text balloon on the map, which BalloonMarker removes when tapped.
 */
package org.prirerel.mapyourtown;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import data.VisitRecord;
import resources.ResourceLookup;
import resources.ResourceLookup.ResourceNotFoundException;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.MapPosition;

class ConfirmLocationClickListener implements View.OnClickListener {
	
	final MainActivity.AddressSearchHandler parent;
	final Dialog dialog;
	
	ConfirmLocationClickListener(MainActivity.AddressSearchHandler p,Dialog d) {
		parent=p;
		dialog=d;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();

		// switching to another map: rebuild the tile renderer layer at the same position
		if (!parent.activity.selectedMap.extra.equals(parent.activity.currentMapInfo.extra)) {
			// The old layer's index is kept, so the new layer goes back at the same depth among
			// the other layers.
			int z = parent.activity.layerManagers.get(0).getLayers().indexOf(parent.activity.renderLayer);

			parent.activity.layerManagers.get(0).getLayers().remove(parent.activity.renderLayer);

			// Tiles cached for the old map are purged before the new layer starts rendering.
			parent.activity.purgeTileCache();

			parent.activity.renderLayer = parent.activity.createTileRendererLayer(parent.activity.tileCache, parent.activity.mapPositions.get(0), parent.activity.dataStore, parent.activity.createRenderTheme(), false, true);

			parent.activity.layerManagers.get(0).getLayers().add(z, parent.activity.renderLayer);

			// Updated only after the layer swap, so the comparison above sees the old map until
			// this point; the favourite markers are then loaded again.
			parent.activity.currentMapInfo = parent.activity.selectedMap;
			
			parent.activity.loadFavoriteMarkers();
		}

		MapPosition mp2;
		VisitRecord record;
		SimpleDateFormat sdf;
		
		if (parent.activity.selectedBuilding!=null) {
			// A building is shown at zoom 18, a street at 17 and a city at 12.
			mp2 = new MapPosition(new LatLong(parent.activity.selectedBuilding.latitude,parent.activity.selectedBuilding.longitude),(byte) 18);
			parent.activity.mapView.getModel().mapViewPosition.setMapPosition(mp2);
			
			TextView t = new TextView(parent.activity);
			try {
				ViewUtils.setBackground(
						t,
						parent.activity.getResources().getDrawable(
								ResourceLookup
										.getDrawableId("balloon_overlay_unfocused")));
			} catch (ResourceNotFoundException e) {
				e.printStackTrace();
			}
			t.setGravity(Gravity.CENTER);
			// Caps the label width at 20 ems, so long addresses wrap onto more lines.
			t.setMaxEms(20);
			t.setTextSize(15.0f);
			t.setTextColor(Color.BLACK);
			t.setText(parent.activity.selectedStreet.name + ", "+parent.activity.selectedBuilding.name);
			// The label view is drawn into a bitmap that is kept on the activity.
			// incrementRefCount holds a mapsforge reference while the marker uses the bitmap.
			parent.activity.bubbleBitmap = ViewUtils.viewToBitmap(parent.activity, t);
			parent.activity.bubbleBitmap.incrementRefCount();
			
			// A vertical offset of minus half the height lifts the bitmap so its bottom edge sits
			// on the building's point; for a 60-pixel bitmap the offset is -30.
			BalloonMarker balloonMarker = new BalloonMarker(this,mp2.latLong,parent.activity.bubbleBitmap,0,-parent.activity.bubbleBitmap.getHeight()/2);
			
			parent.activity.layerManagers.get(0).getLayers().add(balloonMarker);
			
			record = new VisitRecord();
			// The visit name puts the street before the building, e.g. street "Oak Road" and
			// building "7" give "Oak Road, 7".
			record.setName(parent.activity.selectedStreet.name + ", "+parent.activity.selectedBuilding.name);
			record.setLatitude(parent.activity.selectedBuilding.latitude);
			record.setLongitude(parent.activity.selectedBuilding.longitude);				
			// The visit time is stored as local year-month-day hour:minute:second text.
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			record.setTime(sdf.format(new Date()));
			record.setType(1);				
			parent.activity.appState.recordVisit(parent.activity, record);
		} else if (parent.activity.selectedStreet!=null) {
			// Street-level jump without a balloon.
			mp2 = new MapPosition(new LatLong(parent.activity.selectedStreet.latitude,parent.activity.selectedStreet.longitude),(byte) 17);
			parent.activity.mapView.getModel().mapViewPosition.setMapPosition(mp2);
			record = new VisitRecord();
			record.setName(parent.activity.selectedStreet.name);
			record.setLatitude(parent.activity.selectedStreet.latitude);
			record.setLongitude(parent.activity.selectedStreet.longitude);				
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			record.setTime(sdf.format(new Date()));
			record.setType(1);				
			parent.activity.appState.recordVisit(parent.activity, record);
		} else if (parent.activity.selectedCity!=null) {
			// City-level jump without a balloon; this branch moves the map only after the visit
			// has been recorded.
			mp2 = new MapPosition(new LatLong(parent.activity.selectedCity.latitude,parent.activity.selectedCity.longitude),(byte) 12);
			record = new VisitRecord();
			record.setName(parent.activity.selectedCity.name);
			record.setLatitude(parent.activity.selectedCity.latitude);
			record.setLongitude(parent.activity.selectedCity.longitude);				
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			record.setTime(sdf.format(new Date()));
			record.setType(1);				
			parent.activity.appState.recordVisit(parent.activity, record);
			parent.activity.mapView.getModel().mapViewPosition.setMapPosition(mp2);
		}		
		
	}

}
