package com.pelnemex.sdk.util;

/** A wallet's avatar: a colour drawn from its address. */
public class AvatarUtil {
    public static int forWallet(String address) {
        return 0xFF000000 | ((address == null ? 0 : address.hashCode()) & 0x7F7F7F);
    }
}
