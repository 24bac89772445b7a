/*
 * Builds a progress dialog from an inflated layout and keeps handles to its bar, percent label,
 * spinner, title and subtitle. Callers can then show it, report a percentage, change the texts,
 * switch between bar and spinner, and dismiss it. The constructor assigns every view field, and
 * all other methods only touch those views, so like any Android view work they belong on the UI
 * thread.
 */
package com.callenix.mobile.android.app.pnc.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.callenix.mobile.android.app.R;

public class UploadProgressDialog {

    private int progress = 0;
    private AlertDialog dialog;
    private ProgressBar progressBar;
    private TextView progressText;
    private ProgressBar progressBarIndeterminate;
    private TextView title;
    private TextView subTitle;

    public UploadProgressDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.upload_progress_dialog, null);
        // Cancelable is turned off on the builder and again on the created dialog, so the back key
        // does not close it and only dismiss() does.
        builder.setCancelable(false);
        builder.setView(v);

        // Swallows the first press of the search key
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the key; repeats of a held search key and every other
                // key return false and get normal handling.
                if ((keyCode == KeyEvent.KEYCODE_SEARCH) && (event.getRepeatCount() == 0))
                    return true;
                return false;
            }
        });

        dialog = builder.create();
        dialog.setCancelable(false);

        // Lookups go through the inflated view, so they work before show(); an id missing from the
        // layout leaves its field null and the matching setter later throws NullPointerException.
        progressBar = (ProgressBar) v.findViewById(R.id.upload_progress_bar);
        progressText = (TextView) v.findViewById(R.id.upload_progress_percent);
        progressBarIndeterminate = (ProgressBar) v.findViewById(R.id.upload_progress_spinner);
        title = (TextView) v.findViewById(R.id.upload_progress_title);
        subTitle = (TextView) v.findViewById(R.id.upload_progress_subtitle);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * The value is shown as given: 45 sets the bar to 45 and the label to "45%", and nothing here
     * limits it.
     */
    public void updateProgress(int value) {
        progressBar.setProgress(value);
        progressText.setText(value + "%");
    }

    public void setTitleText(String str) {
        title.setText(str);
    }

    public void setSubTitleText(String str) {
        subTitle.setText(str);
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden views' space, so swapping does not reflow the
     * dialog.
     */
    public void swapProgressBarType(boolean indeterminate) {
        if (indeterminate) {
            progressBarIndeterminate.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            progressText.setVisibility(View.INVISIBLE);
        } else {
            progressBarIndeterminate.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
        }
    }

}
