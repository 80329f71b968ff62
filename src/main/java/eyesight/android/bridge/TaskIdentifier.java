/*
 * Names a task either by an exact string or by a regex Pattern, and exactly one of the two is set
 * by each constructor. equals treats a pattern id as equal to any string id that its pattern fully
 * matches, so a lookup by string can hit a pattern key.
 */
package eyesight.android.bridge;

import java.util.regex.Pattern;

public class TaskIdentifier {
    private final String str;
    private final Pattern pattern;

    public
    TaskIdentifier(String str) {
        this.str = str;
        this.pattern = null;
    }

    public
    TaskIdentifier(Pattern pattern) {
        this.pattern = pattern;
        this.str = null;
    }

    /**
     * A pattern id equals every string id it matches, so all ids share one hash.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString( ) {
        return (null != pattern ? "regex:" + pattern.toString() : "str:" + str);
    }

    @Override
    public boolean equals(Object _other) {
        if (!(_other instanceof TaskIdentifier))
            return false;
        TaskIdentifier other = (TaskIdentifier)_other;
        if (null != pattern && null != other.str)
            return pattern.matcher(other.str).matches();
        if (null != other.pattern && null != str)
            return other.pattern.matcher(str).matches();
        // Two string ids are compared by text. Two pattern ids fall through to Object.equals, so
        // they are equal only if they are the same object.
        return null != str ? str.equals(other.str) : super.equals(other);
    }
}
