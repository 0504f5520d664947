/*
 * Checks DeviceProbe's three queries under Robolectric: queryCellLocation against cell lists fed
 * through the TelephonyManager shadow, getEnvironmentVariables against the JVM's own environment,
 * and getGlInfo against strings set on ShadowGLES20. The cell tests pin down
 * CellLocation.toString(): which fields each network type prints, ECI and NCI in hex, MCC and MNC
 * as parsed integers, and unset fields left out. Only the first cell of a list counts, and an
 * empty list or location turned off both give hasInfo=false.
 */
package device.probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.opengl.GLES20;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellIdentityNrBuilder;
import org.robolectric.shadows.CellIdentityWcdmaBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellInfoNrBuilder;
import org.robolectric.shadows.CellInfoWcdmaBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Runs each of DeviceProbe's jobs under Robolectric, with cells and GPU strings set as a device
 * would report them.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceProbeTest {

    /**
     * Robolectric gives each test a fresh Application, so shadow state and ShadowGLES20's strings
     * never carry over from one test to the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Queries right away, so other shadow setup must come first; each call replaces the previous
     * cell list, so two queries in one test don't mix cells.
     */
    private DeviceProbe.CellLocation queryWith(List<CellInfo> cells) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        Shadows.shadowOf(tm).setAllCellInfo(cells);
        return DeviceProbe.queryCellLocation(app);
    }

    /**
     * TAC 4660 is 0x1234, and NCI 0x123456789 is above int range, so the NR tests check that nci
     * is kept as a long and printed in hex; mcc and mnc may be null to test the unset case.
     */
    private static CellInfo nrCell(String mcc, String mnc) {
        return CellInfoNrBuilder.newBuilder().setCellIdentity(CellIdentityNrBuilder.newBuilder()
                .setTac(4660).setNci(0x123456789L).setMcc(mcc).setMnc(mnc).build()).build();
    }

    @Test
    public void firstCellIsReadAndPrintedWithEciInHex() {
        CellInfo lte = CellInfoLteBuilder.newBuilder().setCellIdentity(CellIdentityLteBuilder
                .newBuilder().setTac(22).setPci(7).setCi(27447).setMcc("460").setMnc("00").build())
                .build();
        // The NR cell second in the list is ignored: network stays LTE and nci keeps its unset
        // value of -1.
        DeviceProbe.CellLocation location = queryWith(Arrays.asList(lte, nrCell("310", "260")));

        assertTrue(location.hasInfo);
        assertEquals("LTE", location.network);
        assertEquals(-1, location.nci);
        // ci 27447 prints as ECI=0x6B37 and MNC "00" as 0, which shows MCC and MNC are parsed to
        // integers.
        assertEquals("CellLocation{network=LTE, TAC=22, PCI=7, ECI=0x6B37, MCC=460, MNC=0,"
                + " hasInfo=true}", location.toString());
    }

    @Test
    public void gsmAndWcdmaCellsGiveLacAndCid() {
        DeviceProbe.CellLocation gsm = queryWith(Collections.singletonList(CellInfoGsmBuilder
                .newBuilder().setCellIdentity(CellIdentityGsmBuilder.newBuilder().setLac(100)
                        .setCid(200).setMcc("460").setMnc("01").build()).build()));
        assertEquals("CellLocation{network=GSM, LAC=100, CID=200, MCC=460, MNC=1, hasInfo=true}",
                gsm.toString());

        DeviceProbe.CellLocation umts = queryWith(Collections.singletonList(CellInfoWcdmaBuilder
                .newBuilder().setCellIdentity(CellIdentityWcdmaBuilder.newBuilder().setLac(300)
                        .setCid(400).setMcc("460").setMnc("01").build()).build()));
        assertEquals("CellLocation{network=UMTS, LAC=300, CID=400, MCC=460, MNC=1, hasInfo=true}",
                umts.toString());
    }

    @Test
    public void cellBelowApi30IsReadFromItsCellInfoType() {
        // Lowers SDK_INT to Q (29), below 30; the NR cell must still print exactly as it does in
        // the default-SDK test below.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        DeviceProbe.CellLocation nr = queryWith(Collections.singletonList(nrCell("460", "01")));
        assertEquals("CellLocation{network=NR, TAC=4660, NCI=0x123456789, MCC=460, MNC=1,"
                + " hasInfo=true}", nr.toString());
    }

    @Test
    public void nrCellParsesMccAndMncStringsOrLeavesThemUnset() {
        DeviceProbe.CellLocation nr = queryWith(Collections.singletonList(nrCell("460", "01")));
        assertEquals("NR", nr.network);
        assertEquals(4660, nr.tac);
        assertEquals(0x123456789L, nr.nci);
        assertEquals(460, nr.mcc);
        assertEquals(1, nr.mnc);

        // With null MCC and MNC, both fields are dropped from toString instead of printed with a
        // default.
        DeviceProbe.CellLocation unset = queryWith(Collections.singletonList(nrCell(null, null)));
        assertEquals("CellLocation{network=NR, TAC=4660, NCI=0x123456789, hasInfo=true}",
                unset.toString());
    }

    @Test
    public void noCellsOrLocationOffGiveNoInfo() {
        // With no info, network is still printed, as an empty value, while every cell field is
        // left out.
        String empty = "CellLocation{network=, hasInfo=false}";
        assertEquals(empty, queryWith(Collections.emptyList()).toString());

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The NR cell below is valid, so turning location off alone must be what empties the
        // result.
        Shadows.shadowOf(lm).setLocationEnabled(false);
        DeviceProbe.CellLocation off = queryWith(Collections.singletonList(nrCell("460", "01")));
        assertFalse(off.hasInfo);
        assertEquals(empty, off.toString());
    }

    @Test
    public void environmentVariablesComeBackWithoutBackslashes() {
        JsonArray variables = DeviceProbe.getEnvironmentVariables();
        // One JSON entry per variable, so none may be dropped or merged.
        assertEquals(System.getenv().size(), variables.size());
        String value = null;
        for (JsonElement element : variables) {
            JsonObject variable = element.getAsJsonObject();
            // PROBE_TEST_PATH comes from the process environment, not from this test; if it is
            // absent, value stays null and the assertion below fails.
            if (variable.get("name").getAsString().equals("PROBE_TEST_PATH")) {
                value = variable.get("value").getAsString();
            }
        }
        assertEquals("C:probebin", value);
    }

    @Test
    public void glInfoReadsTheGpuStrings() {
        // The strings must be set inside this test, because ShadowGLES20 drops strings set under
        // an earlier test's Application.
        ShadowGLES20.setString(GLES20.GL_VENDOR, "Probe Vendor");
        ShadowGLES20.setString(GLES20.GL_RENDERER, "Probe Renderer 1");
        ShadowGLES20.setString(GLES20.GL_VERSION, "OpenGL ES 3.2");

        // The keys vendor, renderer and versionStr must appear in this order for toString to
        // match.
        assertEquals("{\"vendor\":\"Probe Vendor\",\"renderer\":\"Probe Renderer 1\","
                + "\"versionStr\":\"OpenGL ES 3.2\"}", DeviceProbe.getGlInfo().toString());
    }
}
