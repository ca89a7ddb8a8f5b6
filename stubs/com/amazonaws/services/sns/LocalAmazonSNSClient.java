/*
 * Stand-in for the Amazon SNS service, which is not rebuilt (no AWS account is reached): an
 * AmazonSNSClient (served aws-android-sdk-sns) that answers createPlatformEndpoint itself. The
 * endpoint ARN is made from the application ARN and the device token, so the same token always
 * gets the same endpoint.
 */
package com.amazonaws.services.sns;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.InvalidParameterException;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class LocalAmazonSNSClient extends AmazonSNSClient {

    public LocalAmazonSNSClient() {
        super(new AnonymousAWSCredentials());
    }

    @Override
    public CreatePlatformEndpointResult createPlatformEndpoint(CreatePlatformEndpointRequest request) {
        String app = request.getPlatformApplicationArn();
        String token = request.getToken();
        if (app == null || !app.contains(":app/") || token == null || token.isEmpty()) {
            throw new InvalidParameterException("Invalid parameter: PlatformApplicationArn or Token");
        }
        // Derived from the token alone, unlike SNS, which assigns the endpoint id itself.
        String id = UUID.nameUUIDFromBytes(token.getBytes(StandardCharsets.UTF_8)).toString();
        return new CreatePlatformEndpointResult().withEndpointArn(app.replace(":app/", ":endpoint/") + "/" + id);
    }
}
