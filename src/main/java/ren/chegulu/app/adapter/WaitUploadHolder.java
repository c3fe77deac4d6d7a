/*
 * Holds the six child views of one inflated list row, so the adapter looks them up only once for
 * each row view.
 */
package ren.chegulu.app.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class WaitUploadHolder {
    public ImageView thumb;
    public TextView takeTime;
    public TextView photoSize;
    public TextView comment;
    public ProgressBar uploadProgress;
    public TextView progressTxt;
}
