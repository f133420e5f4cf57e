/*
 * Enum of message kinds; it declares one constant and no behaviour.
 */
package com.calriro.events;

public enum MessageType {
    NET_PHONE_RUNNING
}
