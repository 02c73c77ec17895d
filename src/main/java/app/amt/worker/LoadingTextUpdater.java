/*
 * Updates the loading screen's text view with a localized label and a percentage, looking up both
 * the view and the label string by resource name at run time.
 */
package app.amt.worker;

import com.evriren.AMTActivity;

import android.widget.TextView;

public final class LoadingTextUpdater implements Runnable
{
    public LoadingTextUpdater(AMTActivity act, int progress)
    {
        activity = act;
        this.progress = progress;
    }

    @Override
    public final void run()
    {
        AMTActivity activity = this.activity;
        int progress         = this.progress;
        TextView tv          = (TextView) activity.findViewById(activity.getResources().getIdentifier("loadingText", "id", activity.getPackageName()));

        // If the named view is not found, the update is skipped and the screen keeps its old text.
        if (tv != null)
        {
            String loadStr = activity.getString(activity.getResources().getIdentifier("loading_text", "string", activity.getPackageName()));
            if (loadStr == null)
            {
                loadStr = "Loading";
            }

            // progress is divided by 100 with integer division, so 4550 shows as "45%" and 99
            // shows as "0%".
            tv.setText(loadStr + " " + (progress / 100) + "%");
        }
    }

    public final AMTActivity activity;
    public final int progress;
}
