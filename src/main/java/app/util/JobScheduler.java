package app.util;

import com.firebase.jobdispatcher.m;

/**
 * Implementations decide what each int result means; none are defined here.
 */
public interface JobScheduler {

    int getResultCode();

    int schedule(@NonNull m job);

    int cancel(@NonNull String tag);

    @NonNull
    JobTrigger getRetryTrigger();

    boolean isScheduled();
}
