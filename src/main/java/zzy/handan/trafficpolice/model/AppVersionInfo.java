/*
 * Holds an integer version number and a URL string.
 */
package zzy.handan.trafficpolice.model;

public class AppVersionInfo {
    public int version;
    public String url;
}
