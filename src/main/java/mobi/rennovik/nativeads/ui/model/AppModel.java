/*
 * Plain holder pairing an app name with a RAM size value.
 */
package mobi.rennovik.nativeads.ui.model;

public class AppModel {

    public long ramSize;
    public String appName;

    public AppModel(long ramSize, String appName) {
        this.ramSize = ramSize;
        this.appName = appName;
    }
}
