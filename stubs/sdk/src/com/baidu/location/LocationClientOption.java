// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption (device location).
package com.baidu.location;

public class LocationClientOption {
    boolean isNeedAddress;

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
