package com.mivedor.hotplace;

import com.firebase.jobdispatcher.JobService;

import com.firebase.jobdispatcher.JobParameters;

/**
 * {@link JobService} implementation for jobs scheduled with a
 * {@link com.firebase.jobdispatcher.GooglePlayDriver}.
 */
public class MyJobService extends JobService {
    private static final String TAG = "MyJobService";

    @Override
    public boolean onStartJob(JobParameters job) {
        // Nothing left running for this job.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
