/*
 * Job service that shows the game's notification on a worker thread each time the scheduled job
 * starts. It then marks the job finished without asking for a reschedule.
 */
package com.symetra.memorytiles.util;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import com.symetra.memorytiles.NotificationReceiver;

public class NotificationService extends JobService {

    private Context context;

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        // The service is itself a Context, and it is used for the notification.
        if (context == null)
            context = this;
        Util.log("Inside NotificationService: " + context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                NotificationReceiver.showNotification(context);
                // False tells the scheduler this run needs no reschedule.
                jobFinished(jobParameters, false);
            }
        }).start();
        // True keeps the job running until the thread reports it finished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        jobFinished(jobParameters, true);
        return false;
    }
}
