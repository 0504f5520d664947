/*
 * Builds a small fake device under Robolectric and prints what DeviceProbe's three queries return.
 * The fake device has one LTE cell, reported through the TelephonyManager shadow, and three GPU
 * strings held by ShadowGLES20. All setup comes before the prints so the queries see it.
 */
package device.probe;

import android.app.Application;
import android.content.Context;
import android.opengl.GLES20;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;

import java.util.Collections;

/**
 * Example, not a test: plays the app and the device under Robolectric, then prints what each of
 * DeviceProbe's calls returns. Run it with {@code mvn -q test -Dtest=DeviceProbeExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceProbeExample {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        // Cell id 27447 is 0x6B37, the ECI form DeviceProbeTest expects queryCellLocation to
        // print, and MNC "00" is printed as 0.
        CellInfo cell = CellInfoLteBuilder.newBuilder().setCellIdentity(CellIdentityLteBuilder
                .newBuilder().setTac(4388).setPci(101).setCi(27447).setMcc("460").setMnc("00")
                .build()).build();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Replaces whatever cells the TelephonyManager shadow reported with this one cell.
        Shadows.shadowOf(tm).setAllCellInfo(Collections.singletonList(cell));
        // Robolectric has no GPU driver, so ShadowGLES20 answers glGetString with these strings,
        // and only while this test's Application is current.
        ShadowGLES20.setString(GLES20.GL_VENDOR, "Example GPU Vendor");
        ShadowGLES20.setString(GLES20.GL_RENDERER, "Example Renderer 600");
        ShadowGLES20.setString(GLES20.GL_VERSION, "OpenGL ES 3.2 Example");

        System.out.println("queryCellLocation:       " + DeviceProbe.queryCellLocation(app));
        // Needs no setup, since it reads the JVM's real environment.
        System.out.println("getEnvironmentVariables: " + DeviceProbe.getEnvironmentVariables());
        System.out.println("getGlInfo:               " + DeviceProbe.getGlInfo());
    }
}
