/*
 * Plays one sound item when its button is tapped. It builds the URL from the server base, the file
 * name and ".shtml", and passes the item's length in seconds.
 */
package com.lanrivo.sdos.lorranor.fragment;

import app.config.AppConstants;
import app.model.LorranorItem;

import android.view.View;
import android.widget.RadioButton;

class RadioPlayClickListener implements View.OnClickListener {
    private final SdosEmcxFragment fragment;
    private final LorranorItem item;

    public RadioPlayClickListener(SdosEmcxFragment fragment,LorranorItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        String url= AppConstants.SERVER_RES + item.getFile() + ".shtml";
        // getLength must hold a plain integer string, or parseInt throws here.
        int sTime=Integer.parseInt(item.getLength());
        fragment.playSound((RadioButton) view,url,sTime);
    }
}
