/*
 * Maps a click to an index for the dialog's listener: btnFirst gives 0, btnSecond gives 1, and any
 * other view id gives 2. Nothing happens when no listener is set.
 */
package com.melvifen.view;

import android.view.View;

import com.melvifen.parent.R;

final class ThreeButtonClickListener implements View.OnClickListener {

    private ThreeButtonDialog dialog;
    
    ThreeButtonClickListener(ThreeButtonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if(dialog.buttonListener != null){
        	if(v.getId() == R.id.btnFirst){
        		dialog.buttonListener.onClick(dialog, 0);
        	}else if(v.getId() == R.id.btnSecond){
        		dialog.buttonListener.onClick(dialog, 1);
        	}else{
        		dialog.buttonListener.onClick(dialog, 2);
        	}
        }
    }
    
    


}
