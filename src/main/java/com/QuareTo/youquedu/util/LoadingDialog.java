/*
 * A loading dialog in the LoadingDialog theme; either setText overload puts a message, from a
 * String or a string resource, into its text view and makes that view visible.
 */
package com.QuareTo.youquedu.util;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.QuareTo.youquedu.R;

public class LoadingDialog extends Dialog {
    /**
     * Null when the layout has no km_loading_text view, in which case both setText calls do
     * nothing.
     */
    private TextView loadingText;

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
        setContentView(R.layout.include_loading_dialog);
        loadingText = this.findViewById(R.id.km_loading_text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN is reported as unhandled without reaching Dialog's own handling; every other
        // action still goes to the superclass.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setText(String text){
        if(loadingText != null){
            loadingText.setText(text);
            loadingText.setVisibility(View.VISIBLE);
        }
    }

    public void setText(int stringId){
        if(loadingText != null){
            loadingText.setText(stringId);
            loadingText.setVisibility(View.VISIBLE);
        }
    }
}
