/*
 * Holds an immutable version number with an optional suffix and group and artifact ids, and
 * orders, compares and formats it. Ordering and equality look at group, artifact, major, minor and
 * patch and never at the suffix, so 1.2.3-beta equals 1.2.3. A shared 0.0.0 instance with empty
 * ids serves as the empty marker.
 */
package app.util;

import java.io.Serializable;

/**
 * Object that contains version information.
 * Version information includes 3-part version number, optional suffix, group and artifact
 * ids.
 *<p>
 * Version is immutable.
 */
public class Version
        implements Comparable<Version>, Serializable {
    private static final long serialVersionUID = 1L;

    private static final Version EMPTY = new Version(0, 0, 0, null, null, null);

    protected final int major;
    protected final int minor;
    protected final int patch;
    protected final String suffix;

    protected final String groupId;
    protected final String artifactId;

    @Deprecated
    public Version(int major, int minor, int patch, String suffix) {
        this(major, minor, patch, suffix, null, null);
    }

    /**
     * Full constructor
     */
    public Version(int major, int minor, int patch, String suffix, String groupId,
                   String artifactId) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.suffix = suffix;
        // Null ids become empty strings so compareTo, equals and hashCode can call methods on
        // them; suffix stays null.
        this.groupId = (groupId == null) ? "" : groupId;
        this.artifactId = (artifactId == null) ? "" : artifactId;
    }

    public static Version empty() {
        return EMPTY;
    }

    @Override
    public int compareTo(Version other) {
        if (other == this) return 0;
        int result = groupId.compareTo(other.groupId);

        if (result == 0) {
            // Same group: compare artifact ids
            result = artifactId.compareTo(other.artifactId);
            if (result == 0) {
                // and if we still didn't find differentiator, use number parts:

                result = major - other.major;
                if (result == 0) {
                    result = minor - other.minor;
                    if (result == 0) {
                        result = patch - other.patch;
                    }
                }
            }
        }
        return result;
    }

    public String getArtifactId() {
        return artifactId;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (o == null) return false;
        if (o.getClass() != getClass()) return false;

        Version other = (Version) o;

        return (other.major == major)
                && (other.minor == minor)
                && (other.patch == patch)
                && other.artifactId.equals(artifactId)
                && other.groupId.equals(groupId);

    }

    public int getPatch() {
        return patch;
    }

    public boolean hasSuffix() {
        return suffix != null && suffix.length() > 0;
    }

    @Override
    public int hashCode() {
        // Since + binds tighter than ^, this is the artifact hash XOR (group hash + major - minor
        // + patch).
        return artifactId.hashCode() ^ groupId.hashCode() + major - minor + patch;
    }

    @Deprecated
    public boolean isEmptyLegacy() {
        return isEmpty();
    }

    public boolean isEmpty() {
        // Identity check: only the shared instance from empty() counts, not another 0.0.0 with
        // empty ids.
        return this == EMPTY;
    }

    public String toCoordinateString() {
        // E.g. group g, artifact a and 1.2.3 give g/a/1.2.3; null ids show as empty, giving
        // //1.2.3.
        return groupId + "/" + artifactId + "/" + toString();
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(major);
        sb.append('.');
        sb.append(minor);
        sb.append('.');
        sb.append(patch);
        // A null or empty suffix adds nothing, so 1.2.3 with suffix "rc1" prints 1.2.3-rc1 but
        // with "" prints 1.2.3.
        if (hasSuffix()) {
            sb.append('-');
            sb.append(suffix);
        }
        return sb.toString();
    }
}
