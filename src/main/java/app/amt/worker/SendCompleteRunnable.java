/*
 * Reports a finished SendTask to AMTRoot on the GL thread, passing the response bytes, their
 * length (0 when there is no response) and the original send time.
 */
package app.amt.worker;

import com.evriren.AMTRoot;

public final class SendCompleteRunnable implements Runnable
{
    public SendCompleteRunnable(SendTask sendTask)
    {
        task = sendTask;
    }

    @Override
    public final void run()
    {
        AMTRoot.onSendComplete(task.response, task.response == null ? 0 : task.response.length, task.sendTime);
    }

    public final SendTask task;
}
