/*
 * Holds the parsed fields of the version file. Every field can be read, but only the version code
 * and name have setters.
 */
package tj.proj.org.aprojectenterprise.entitys;

/**
 * Version file on the file server (ApkVersion.txt); a local VersionCode below MinimumVersion must update.
 */
public class ApkVersionInfo {
    private int VersionCode;
    private String VersionName;
    /**
     * This threshold is separate from VersionCode, so the two are read and compared independently.
     */
    private int MinimumVersion;
    private String UpdateContent;
    private String ApkName;

    public int getVersionCode() {
        return VersionCode;
    }

    public void setVersionCode(int versionCode) {
        VersionCode = versionCode;
    }

    public String getVersionName() {
        return VersionName;
    }

    public void setVersionName(String versionName) {
        VersionName = versionName;
    }

    public int getMinimumVersion() {
        return MinimumVersion;
    }

    public String getUpdateContent() {
        return UpdateContent;
    }

    public String getApkName() {
        return ApkName;
    }

}
