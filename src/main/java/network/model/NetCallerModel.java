/*
 * Mutable record of one network call with public fields; the second constructor sets only
 * netCallerName and leaves the rest at their defaults.
 */
package network.model;

public class NetCallerModel {
    public String netCallerName;
    public int appClass;
    public int commandId;
    public int serialNum;
    public int netCallType;
    public int size;
    public String description;
    public String currentTime;
    public String server;
    public NetCallerModel() {

    }

    public NetCallerModel(String NetCallerName) {
        netCallerName = NetCallerName;
    }

}
