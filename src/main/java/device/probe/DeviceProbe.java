/*
 * Gathers three independent device readings, each through its own static method with no shared
 * state: the serving cell from the telephony service, the process environment, and the GPU strings
 * from a throwaway OpenGL ES 2 context. queryCellLocation first checks that location is on, then
 * takes the first entry of getAllCellInfo and hands it to applyCellInfo, which copies fields by
 * identity type into a CellLocation whose -1 and empty defaults mean not set. Environment
 * variables become a Gson array of name/value objects, and the GL probe builds its EGL objects and
 * tears them down in a finally block, returning null on any exception.
 */
package device.probe;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.telephony.CellIdentity;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * 设备信息采集工具类。
 *
 * 采集项说明：
 * 1. queryCellLocation(ctx)     → CellLocation 对象 （无权限/无服务返回空）
 * 2. getEnvironmentVariables()  → JsonArray         （系统环境变量列表）
 * 3. getGlInfo()               → JsonObject        （GPU 厂商 / 渲染器 / 版本）
 */
public class DeviceProbe {

    // ========================= 1. 基站/网络信息 =========================

    /**
     * 基站/网络信息聚合类。
     *
     * hasInfo = true 表示成功拿到了基站信息；false 表示定位未开启、无权限或无基站信息。
     */
    public static class CellLocation {
        /**
         * Starts empty, so a location that no branch of applyCellInfo filled prints as network= in
         * toString.
         */
        public String network = "";
        /**
         * Every numeric field uses -1 as its unset marker; toString tests >= 0, so only fields
         * that a branch of applyCellInfo filled are printed.
         */
        public int lac = -1;   // 位置区码（GSM/UMTS）
        public int cid = -1;   // 小区标识（GSM/UMTS）
        public int tac = -1;   // 跟踪区码（LTE/NR）
        public int pci = -1;   // 物理小区标识（LTE）
        /**
         * Held as a long although applyCellInfo fills it from an int getter, which is widened on
         * assignment.
         */
        public long eci = -1;  // 演进的 CellId（LTE，28 位）
        public long nci = -1;  // 新空口小区标识（NR，36 位）
        public int mcc = -1;
        public int mnc = -1;
        /** 是否成功获取到基站信息 */
        public boolean hasInfo = false;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("CellLocation{");
            sb.append("network=").append(network);
            if (lac >= 0) sb.append(", LAC=").append(lac);
            if (cid >= 0) sb.append(", CID=").append(cid);
            if (tac >= 0) sb.append(", TAC=").append(tac);
            if (pci >= 0) sb.append(", PCI=").append(pci);
            // Hex digits are upper-cased, so an ECI of 43981 prints as ECI=0xABCD.
            if (eci >= 0) sb.append(", ECI=0x").append(Long.toHexString(eci).toUpperCase());
            if (nci >= 0) sb.append(", NCI=0x").append(Long.toHexString(nci).toUpperCase());
            if (mcc >= 0) sb.append(", MCC=").append(mcc);
            if (mnc >= 0) sb.append(", MNC=").append(mnc);
            sb.append(", hasInfo=").append(hasInfo);
            sb.append("}");
            return sb.toString();
        }
    }

    /**
     * 查询当前基站信息（取 getAllCellInfo 的第一项）。
     *
     * 条件不足时直接返回空的 CellLocation（调用方通过 hasInfo 判断）：
     * - GPS 和网络定位都未开启
     * - 无电话服务
     * - 未授予位置权限或获取时出现异常
     * - 没有任何基站信息
     *
     * @param context  上下文
     * @return 基站信息，获取不到时返回空对象（而不是 null）
     */
    public static CellLocation queryCellLocation(Context context) {
        // Returned as-is on every early exit, so callers get hasInfo false rather than null.
        CellLocation location = new CellLocation();
        // 检查定位服务是否开启（GPS 或网络定位至少一个）
        boolean isLocationEnabled = true;
        // A failed check leaves isLocationEnabled true, so the cell query still runs; only a
        // missing manager or one reporting location off stops it here.
        try {
            android.location.LocationManager lm =
                    (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                // From API 28 a single switch covers location; earlier releases count location as
                // on if either the GPS or the network provider is enabled.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    isLocationEnabled = lm.isLocationEnabled();
                } else {
                    isLocationEnabled = lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                            || lm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
                }
            } else {
                isLocationEnabled = false;
            }
        } catch (Exception e) {
            // 检查失败时仍继续尝试获取
            isLocationEnabled = true;
        }

        if (!isLocationEnabled) {
            return location;
        }

        TelephonyManager telephonyManager;

        // Any other exception, including one from getSystemService, is swallowed and yields the
        // empty location.
        try {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return location;
            }

            // getAllCellInfo 需要 API 17 及以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    // Only the first entry is used, in the platform's list order, so with several
                    // visible cells the result is whichever comes first.
                    List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();
                    if (cellInfoList != null && !cellInfoList.isEmpty()) {
                        applyCellInfo(cellInfoList.get(0), location);
                        // hasInfo is set even when applyCellInfo fills nothing for an unrecognised
                        // identity type, leaving network empty and every number at -1.
                        location.hasInfo = true;
                    }
                } catch (SecurityException e) {
                    // 无位置权限，返回空结果
                }
            }
        } catch (Exception e) {
            // 静默处理其他异常，返回空结果
        }

        return location;
    }

    /**
     * 将 CellInfo 填充到 CellLocation 对象中，按 CellIdentity 的具体类型分支处理。
     * 未识别的类型不填充任何字段。
     */
    public static void applyCellInfo(CellInfo cellInfo, CellLocation location) {
        CellIdentity cellIdentity = null;
        // Below API 30 the identity is read from the CellInfo subclass; an unrecognised one leaves
        // cellIdentity null, so location keeps its defaults of "" and -1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // CellInfo.getCellIdentity() 需要 API 30+
            cellIdentity = cellInfo.getCellIdentity();
        } else if (cellInfo instanceof CellInfoGsm) {
            cellIdentity = ((CellInfoGsm) cellInfo).getCellIdentity();
        } else if (cellInfo instanceof CellInfoWcdma) {
            cellIdentity = ((CellInfoWcdma) cellInfo).getCellIdentity();
        } else if (cellInfo instanceof CellInfoLte) {
            cellIdentity = ((CellInfoLte) cellInfo).getCellIdentity();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && cellInfo instanceof CellInfoNr) {
            cellIdentity = ((CellInfoNr) cellInfo).getCellIdentity();
        }

        // Each branch writes only the fields its technology defines, e.g. LTE fills tac, pci and
        // eci while lac, cid and nci stay -1.
        if (cellIdentity instanceof CellIdentityGsm) {
            CellIdentityGsm identity = (CellIdentityGsm) cellIdentity;
            location.network = "GSM";
            location.lac = identity.getLac();
            location.cid = identity.getCid();
            location.mcc = identity.getMcc();
            location.mnc = identity.getMnc();
        } else if (cellIdentity instanceof CellIdentityWcdma) {
            CellIdentityWcdma identity = (CellIdentityWcdma) cellIdentity;
            location.network = "UMTS";
            location.lac = identity.getLac();
            location.cid = identity.getCid();
            location.mcc = identity.getMcc();
            location.mnc = identity.getMnc();
        } else if (cellIdentity instanceof CellIdentityLte) {
            CellIdentityLte identity = (CellIdentityLte) cellIdentity;
            location.network = "LTE";
            location.tac = identity.getTac();
            location.pci = identity.getPci();
            // getCi returns an int, widened into the long eci field.
            location.eci = identity.getCi();
            location.mcc = identity.getMcc();
            location.mnc = identity.getMnc();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && cellIdentity instanceof CellIdentityNr) {
            // API 29+ 才支持 5G 信号的 NR
            CellIdentityNr identity = (CellIdentityNr) cellIdentity;
            location.network = "NR";
            location.tac = identity.getTac();
            location.nci = identity.getNci();
            // NR exposes MCC and MNC only as strings; a null, empty or non-numeric string leaves
            // -1, and parsing drops leading zeros, so an MNC of "01" and one of "1" both store 1.
            String mccStr = identity.getMccString();
            String mncStr = identity.getMncString();
            int mcc = -1;
            int mnc = -1;
            if (mccStr != null && !mccStr.isEmpty()) {
                try {
                    mcc = Integer.parseInt(mccStr);
                } catch (NumberFormatException ignored) {
                }
            }
            if (mncStr != null && !mncStr.isEmpty()) {
                try {
                    mnc = Integer.parseInt(mncStr);
                } catch (NumberFormatException ignored) {
                }
            }
            location.mcc = mcc;
            location.mnc = mnc;
        }
    }

    // ========================= 2. 环境变量 =========================

    /**
     * 获取系统环境变量列表。
     *
     * 返回 JsonArray，每项为 { "name": "PATH", "value": "/system/bin" }，值中的反斜杠会被去掉。
     *
     * @return 环境变量 JSON 数组，空环境变量时返回空数组（而不是 null）
     */
    public static JsonArray getEnvironmentVariables() {
        Map<String, String> environment = System.getenv();
        JsonArray jsonArray = new JsonArray();

        for (Map.Entry<String, String> entry : environment.entrySet()) {
            // The try sits inside the loop so a failing entry is skipped while the remaining ones
            // are still added.
            try {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("name", entry.getKey());
                // Backslashes are removed rather than escaped: a value a\b becomes ab.
                String value = entry.getValue().replace("\\", "");
                jsonObject.addProperty("value", value);
                jsonArray.add(jsonObject);
            } catch (Exception ignored) {
                // 单个环境变量异常不影响其他项
            }
        }
        // Entries appear in the map's iteration order, which System.getenv does not define.
        return jsonArray;
    }

    // ========================= 3. GPU / EGL 信息 =========================

    /**
     * 获取当前设备 GPU 信息（厂商 / 渲染器 / OpenGL ES 版本）。
     *
     * EGL 建 1x1 离屏 pbuffer 窗口 → makeCurrent → glGetString → 销毁。
     *
     * @return GL 信息 JSON 对象（失败时返回 null）
     */
    public static JsonObject getGlInfo() {
        // Handles start at the EGL no-object constants so the finally block can tell which ones
        // were actually created before a failure.
        EGLDisplay display = EGL14.EGL_NO_DISPLAY;
        EGLContext context = EGL14.EGL_NO_CONTEXT;
        EGLSurface surface = EGL14.EGL_NO_SURFACE;

        try {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            // The major and minor EGL versions land in version[0] and version[1]; nothing reads
            // them afterwards.
            EGL14.eglInitialize(display, version, 0, version, 1);

            // Asks for an ES 2 renderable RGB888 config with no alpha, depth or stencil, since
            // only a current context is needed to read the strings.
            int[] configAttrs = {
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 0,
                    EGL14.EGL_DEPTH_SIZE, 0,
                    EGL14.EGL_STENCIL_SIZE, 0,
                    EGL14.EGL_NONE
            };

            EGLConfig[] configs = new EGLConfig[1];
            // At most one matching config is requested, and the returned match count is discarded.
            EGL14.eglChooseConfig(display, configAttrs, 0, configs, 0, configs.length,
                    new int[1], 0);

            int[] contextAttrs = {
                    EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                    EGL14.EGL_NONE
            };
            context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    contextAttrs, 0);

            int[] surfaceAttrs = {
                    EGL14.EGL_WIDTH, 1,
                    EGL14.EGL_HEIGHT, 1,
                    EGL14.EGL_NONE
            };
            // A 1x1 pbuffer gives the context a surface to bind without any window.
            surface = EGL14.eglCreatePbufferSurface(display, configs[0], surfaceAttrs, 0);

            // glGetString reads from the context current on the calling thread, so this binding
            // must come before the three queries.
            EGL14.eglMakeCurrent(display, surface, surface, context);

            String vendor = GLES20.glGetString(GLES20.GL_VENDOR);
            String renderer = GLES20.glGetString(GLES20.GL_RENDERER);
            String versionStr = GLES20.glGetString(GLES20.GL_VERSION);

            // A null string from glGetString is stored as a JSON null by addProperty.
            JsonObject json = new JsonObject();
            json.addProperty("vendor", vendor);
            json.addProperty("renderer", renderer);
            json.addProperty("versionStr", versionStr);
            return json;
        } catch (Exception e) {
            // Any exception turns into a null result, so unlike the other two probes callers must
            // check for null.
            return null;
        } finally {
            // 无论成功/失败，销毁 EGL 资源防止泄漏
            if (display != EGL14.EGL_NO_DISPLAY) {
                // Unbinds first so the context and surface are no longer current on this thread
                // when they are destroyed, leaving the thread with nothing bound.
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE,
                        EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                if (context != EGL14.EGL_NO_CONTEXT) {
                    EGL14.eglDestroyContext(display, context);
                }
                if (surface != EGL14.EGL_NO_SURFACE) {
                    EGL14.eglDestroySurface(display, surface);
                }
                // Runs on every path where a display was obtained, including the successful
                // return, since finally executes before the method exits.
                EGL14.eglTerminate(display);
            }
        }
    }
}
