/*
 * Stand-in for the Firebase JobDispatcher library, written from the app's calls: a job built for
 * a service class, with its tag.
 */
package com.firebase.jobdispatcher;

public final class Job implements JobParameters {
    private final String tag;

    private Job(Builder builder) {
        this.tag = builder.tag;
    }

    public String getTag() {
        return tag;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /** Throws IllegalStateException when the service or the tag is missing. */
        public Job build() {
            if (service == null || tag == null) {
                throw new IllegalStateException("A job needs a service and a tag");
            }
            return new Job(this);
        }
    }
}
