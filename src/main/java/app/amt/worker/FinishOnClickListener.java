/*
 * Dialog button listener that finishes the given activity whichever button was pressed; the dialog
 * and which arguments are ignored.
 */
package app.amt.worker;

import android.content.DialogInterface;

import com.evriren.AMTActivity;

public final class FinishOnClickListener implements DialogInterface.OnClickListener {
    public final AMTActivity activity;

    public FinishOnClickListener(AMTActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
