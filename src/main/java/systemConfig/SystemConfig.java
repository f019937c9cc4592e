/*
 * Holds default network address and port strings and a shared device name.
 */
package systemConfig;

public class SystemConfig {

    public String IPSetting = "203.0.113.10";
    public String PortSetting = "81";
    public static String DeviceName;

    public SystemConfig() {
        // Static, so each new instance clears it for all.
        DeviceName = "";
    }
}
