package com.mivedor.hotplace;

import com.firebase.jobdispatcher.JobService;

import app.util.h12;

/**
 * {@link JobService} implementation for jobs scheduled with a
 * {@link com.firebase.jobdispatcher.GooglePlayDriver}.
 */
public class MyJobService extends JobService {
    private static final String TAG = "MyJobService";

    @Override
    public boolean c(h12 job) {
        // Nothing left running for this job.
        return false;
    }

    @Override
    public boolean d(h12 job) {
        return false;
    }
}
