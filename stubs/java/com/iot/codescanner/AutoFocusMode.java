/* Stand-in for the maker's code-scanner library (com.iot.codescanner, not available): AutoFocusMode of the camera. */
package com.iot.codescanner;

public enum AutoFocusMode {
    /** Focus by periodic focus requests, which works on every camera. */
    SAFE
}
