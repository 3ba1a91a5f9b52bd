/*
 * Turns a tap in the POI type dialog into a POI search. It matches the tapped label against the
 * names in mainActivity.poiTypes and passes the matching id to searchPois.
 */
package org.prirerel.mapyourtown;

import android.content.DialogInterface;

class PoiItemClickListener implements DialogInterface.OnClickListener {
    final SearchMenuClickListener menuListener;
    final String[] items;
    
    PoiItemClickListener(SearchMenuClickListener menuListener, String[] items) {
        this.menuListener = menuListener;
        this.items = items;
    }
    
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        int poiType = 0;
        if (this.menuListener.mainActivity.poiTypes != null) {
            String text = this.items[i];

            for (int index = 0; index < this.menuListener.mainActivity.poiTypes.size(); ++index) {
                if (this.menuListener.mainActivity.poiTypes.get(index).name.equals(text)) {
                    poiType = this.menuListener.mainActivity.poiTypes.get(index).id;
                }
            }

            // poiType stays 0 when no name matched. When names are duplicated, the last match
            // wins.
            if (poiType != 0) {
                this.menuListener.mainActivity.searchPois(poiType);
            }
        }    
    }
    
}
