// Stand-in for the VoIP SDK's CallType (the real SDK can't be had).
package com.phonelibrary.yzx.api;

public enum CallType {
    DIRECT
}
