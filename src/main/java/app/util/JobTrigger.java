package app.util;

/** When a job may run again: what a JobScheduler gives for retries. */
public abstract class JobTrigger {
}
