package org.prirerel.mapyourtown;

import android.content.DialogInterface;

/**
 * Cancel clears cityDialogOpen so the city button can open the picker again.
 */
class CancelClickListener implements DialogInterface.OnClickListener{
    final SearchCityClickListener searchCityListener;
    
    CancelClickListener(SearchCityClickListener searchCityListener) {
        this.searchCityListener = searchCityListener;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        this.searchCityListener.menuListener.mainActivity.cityDialogOpen = false;
        dialog.dismiss();
    }
}
