/*
 * Immutable pair of a display label and a package name. The installed-apps query builds these, and
 * the lock list shows one per row.
 */
package belrinor.lockerlibrary.Data;

/**
 * One installed app: its name and package name.
 */
public class AppInfo {

    private final String name;
    private final String packageName;

    public AppInfo(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }
}
