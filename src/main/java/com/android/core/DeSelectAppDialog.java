/*
 * A title-less dialog with two buttons that reports the user's choice to a single
 * DialogInterface.OnClickListener, passing 0 for reset and 1 for modify. Every constructor records
 * the screen size in pixels from the owning Activity. setDimantionForImageView later uses that
 * stored width to size the container. onCreate looks up the container view, so it must have run
 * (on the first show) before that sizing call.
 */
package com.android.core;

import com.melvifen.parent.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.servercommunication.LoadingDialog;

public class DeSelectAppDialog extends Dialog {
    private static final String TAG = "MessageDialog";
    /**
     * Screen size in pixels, filled in by setDimentions from each constructor.
     */
    int mWidth, mHeight;
    private LoadingDialog mProgressDialog;
    TextView title;
    RelativeLayout container;
    /**
     * Assigned only by the single-argument constructor.
     */
    private Context mContext;
    /**
     * Receives clicks from both buttons and may be null.
     */
    DialogInterface.OnClickListener mListener;

    public DeSelectAppDialog(Context context) {
            super(context, R.style.ProgressDialogStyle);
            mContext = context;
            setDimentions(context);
    }

    public DeSelectAppDialog(Context context, int theme) {
        super(context, theme);
        setDimentions(context);
    }


    public DeSelectAppDialog(Context context, boolean cancelable,
                             OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setDimentions(context);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this call has to stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deselect);
        container = (RelativeLayout) findViewById(R.id.container);
        title = (TextView) findViewById(R.id.title);
           // A touch outside the dialog's window dismisses it.
           setCanceledOnTouchOutside(true);
        Button btreset = (Button) findViewById(R.id.btreset);
        Button btmodify = (Button) findViewById(R.id.btmodify);
        btreset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the click is ignored. Neither button dismisses the dialog by
                // itself.
                if (mListener != null)
                    mListener.onClick(DeSelectAppDialog.this, 0);
            }
        });
        btmodify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onClick(DeSelectAppDialog.this, 1);
            }
        });

    }

       /**
        * Both sides of the container become 80% of the screen width. On a 1080-pixel-wide screen
        * that is 864 by 864. The container is null until onCreate has run.
        */
       public void setDimantionForImageView() {
        int height = mHeight;
        int width = (int) (mWidth * 0.8f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
                width);
        container.setLayoutParams(params);
    }

    /**
     * The context must be an Activity, or the cast throws.
     */
    public void setDimentions(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        mHeight = metrics.heightPixels;
        mWidth = metrics.widthPixels;
    }

    @Override
    public void show() {
        super.show();
    }

    public void setListener(DialogInterface.OnClickListener mListener) {
        this.mListener = mListener;
    }
}
