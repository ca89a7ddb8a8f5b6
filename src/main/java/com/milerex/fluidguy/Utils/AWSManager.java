package com.milerex.fluidguy.Utils;

import android.content.Context;

import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.LocalAmazonSNSClient;

/**
 * Hands out the AWS clients the app uses. Amazon SNS, where the device registers its push
 * endpoint, is not rebuilt, so the SNS client is its stand-in (stubs/).
 */
public class AWSManager {

    public static AmazonSNSClient getSNSClient(Context context) {
        // Builds a new client on every call; nothing is cached or shared.
        return new LocalAmazonSNSClient();
    }
}
