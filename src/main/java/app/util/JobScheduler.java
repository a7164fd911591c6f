/*
 * Contract for scheduling and cancelling Jobs by tag, with result codes, retry trigger and
 * scheduled state.
 */
package app.util;

import androidx.annotation.NonNull;
import com.firebase.jobdispatcher.Job;


public interface JobScheduler {

    int getResultCode();

    int schedule(@NonNull Job job);

    int cancel(@NonNull String tag);

    @NonNull
    JobTrigger getRetryTrigger();

    boolean isScheduled();
}
