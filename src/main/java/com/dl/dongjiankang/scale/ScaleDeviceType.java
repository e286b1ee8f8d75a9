/*
 * Names device readiness states, identified by declaration order through their ordinals.
 */
package com.dl.dongjiankang.scale;

enum ScaleDeviceType {
    ScaleDeviceReady,
    ScaleDeviceUnavailableAppId,
    ScaleNetworkClosed,
    ScaleNOBle,
    ScaleBleError,
    ScaleBleLowVersion,
    ScaleBleClosed,
}
