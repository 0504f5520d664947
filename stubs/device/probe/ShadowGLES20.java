/*
 * setString and glGetString both reach the static map through strings(), which empties it when the
 * current Application changes.
 */
package device.probe;

import android.opengl.GLES20;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device's GPU driver, which Robolectric lacks: a shadow of {@link GLES20}
 * whose glGetString answers the strings its caller sets, and null for a name never set.
 * Robolectric calls no resetter of a shadow named in robolectric.properties, so the strings
 * are dropped whenever a new test's Application appears.
 */
@Implements(GLES20.class)
public class ShadowGLES20 {

    private static final Map<Integer, String> strings = new HashMap<>();
    private static Object owner;

    /** Sets the string that glGetString answers for a name such as GL_VENDOR. */
    public static void setString(int name, String value) {
        strings().put(name, value);
    }

    @Implementation
    protected static String glGetString(int name) {
        return strings().get(name);
    }

    private static Map<Integer, String> strings() {
        if (owner != RuntimeEnvironment.getApplication()) {
            owner = RuntimeEnvironment.getApplication();
            strings.clear();
        }
        return strings;
    }
}
