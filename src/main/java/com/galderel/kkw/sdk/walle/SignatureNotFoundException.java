/*
 * Checked exception, with a message, for an APK that has no usable signing block.
 */
package com.galderel.kkw.sdk.walle;

//APK 中没有可用的签名块(APK Signing Block)
public class SignatureNotFoundException extends Exception {
    public SignatureNotFoundException(String message) {
        super(message);
    }
}
