/*
 * Protocol constants for the device: lowercase hex strings that onDataReceived compares with the
 * first part of a reply, int header bytes that start outgoing commands, GATT UUID strings, and
 * lookup tables for the vendor and brand bytes of a device-info reply.
 */
package com.pritarel.aistudy.ble;

public class BleProtocolConstants {
    public static final String CMD_EE = "ee";
    public static final String CMD_EE_ALT = "ee";
    public static final String CMD_EE01 = "ee01";
    public static final int HEADER_EE = 0xee;
    public static final String CMD_CB = "cb";
    public static final String CMD_CB01 = "cb01";
    public static final int HEADER_CB = 0xcb;
    public static final String CMD_0A = "0a";
    public static final String CMD_0B = "0b";
    public static final String CMD_0C = "0c";
    public static final String CMD_BC = "bc";
    public static final String CMD_BB = "bb";
    public static final String CMD_BD = "bd";
    public static final String CMD_AA = "aa";
    public static final String CMD_AC = "ac";
    public static final int HEADER_AA = 0xaa;
    public static final int HEADER_AB = 0xab;
    public static final int HEADER_AC = 0xac;
    public static final String CMD_EF = "ef";
    public static final int HEADER_EF = 0xef;
    public static final String CMD_CC = "cc";
    public static final int HEADER_CC = 0xcc;
    public static final String CMD_AB = "ab";
    /**
     * Joined "aa" reply meaning no address: "aa" followed by six "ff" parts, compared ignoring
     * case.
     */
    public static final String DEFAULT_EMPTY_ADDRESS = "AAFFFFFFFFFFFF";


    /**
     * Each UUID is the standard Bluetooth base UUID with a 16-bit short value in its first group.
     */
    public static final String SERVICE_FFE0_UUID = "0000ffe0-0000-1000-8000-00805f9b34fb";
    public static final String SERVICE_FFF0_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String CHAR_FFF1_UUID = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String CHAR_FFF4_UUID = "0000fff4-0000-1000-8000-00805f9b34fb";
    public static final String SERVICE_AE30_UUID = "0000ae30-0000-1000-8000-00805f9b34fb";
    public static final String CHAR_AE01_UUID = "0000ae01-0000-1000-8000-00805f9b34fb";
    public static final String CHAR_AE02_UUID = "0000ae02-0000-1000-8000-00805f9b34fb";
    /**
     * 0x2902 is the standard Client Characteristic Configuration descriptor, which switches
     * notifications and indications on.
     */
    public static final String CLIENT_CONFIG_DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Indexed by the vendor byte of an "ef" reply through lookupName; a value past the end shows
     * as its hex text.
     */
    protected static final String[] VENDOR_NAMES = {"BK","易兆微","杰里"};
    protected static final String[] BRAND_NAMES = {"ACME"};
}
