/*
 * Wraps MSAL single-account sign-in for an Activity and reports results through SignInListener.
 * Construction starts creating the client application in the background; when it is ready,
 * loadAccount either hands a cached account's ID token to onSignIn or starts an interactive
 * signIn. signIn, signOut and loadAccount return silently until that client exists. The listener
 * gets progressUpdate(true) before each lookup or sign-in and progressUpdate(false) when a request
 * ends in a token, an error or a cancel.
 */
package com.milerex.fluidguy.azure;

import android.app.Activity;
import android.util.Log;

import com.milerex.fluidguy.R;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.exception.MsalClientException;
import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.identity.client.exception.MsalServiceException;

public class AzureId {
    private final Activity context;
    private final SignInListener listener;
    private static final String TAG = AzureId.class.getSimpleName();
    /**
     * Scope requested at interactive sign-in; user.read is the Microsoft Graph permission to read
     * the signed-in user's profile.
     */
    private final String[] scopes = {"user.read"};
    /**
     * Stays null until the onCreated callback fires, so an early signIn, signOut or loadAccount
     * does nothing.
     */
    private ISingleAccountPublicClientApplication mSingleAccountApp;
    private IAccount mAccount;

    public AzureId(Activity context, SignInListener listener) {
        this.context = context;
        this.listener = listener;
        // initialize returns before the client exists; creation finishes later, in MSAL's
        // callback.
        initialize();
    }

    public void initialize() {
        int mConfigFileResourceId;
        String packageName = this.context.getPackageName();
        if (packageName.equalsIgnoreCase("com.example.helpdesk")) {
            mConfigFileResourceId = R.raw.azure_config_single_account;
        } else {
            mConfigFileResourceId = R.raw.azure_config_single_account;
        }
        // The raw resource supplies MSAL's JSON configuration. If creation fails, the listener
        // gets the exception message and mSingleAccountApp stays null for the life of this object.
        PublicClientApplication.createSingleAccountPublicClientApplication(this.context, mConfigFileResourceId, new IPublicClientApplication.ISingleAccountApplicationCreatedListener() {
            @Override
            public void onCreated(ISingleAccountPublicClientApplication application) {
                mSingleAccountApp = application;
                loadAccount();
            }

            @Override
            public void onError(MsalException exception) {
                if (listener != null) {
                    listener.onError(exception.getMessage());
                }
            }
        });
    }

    public void signIn() {
        if (mSingleAccountApp == null) {
            return;
        }
        if (listener != null) {
            this.listener.progressUpdate(true);
        }
        // No login hint is passed, so the user enters the account in MSAL's interactive screen.
        mSingleAccountApp.signIn(context, null, scopes, getAuthInteractiveCallback());
    }

    private AuthenticationCallback getAuthInteractiveCallback() {
        return new AuthenticationCallback() {
            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                Log.d(TAG, "Successfully authenticated");
                mAccount = authenticationResult.getAccount();
                // If the result carries no account, neither progressUpdate(false) nor onSignIn is
                // sent.
                if (AzureId.this.listener != null && mAccount != null) {
                    AzureId.this.listener.progressUpdate(false);
                    AzureId.this.listener.onSignIn(mAccount.getIdToken());
                }
            }

            @Override
            public void onError(MsalException exception) {
                /* Failed to acquire a token */
                Log.d(TAG, "Authentication failed: " + exception.toString());
                if (AzureId.this.listener != null) {
                    AzureId.this.listener.progressUpdate(false);
                    listener.onError(exception.getMessage());
                }

                if (exception instanceof MsalClientException) {
                    /* Error inside MSAL */
                } else if (exception instanceof MsalServiceException) {
                    /* Error returned by the auth server */
                }
            }

            @Override
            public void onCancel() {
                /* User canceled the authentication */
                Log.d(TAG, "User cancelled login.");
                if (AzureId.this.listener != null) {
                    AzureId.this.listener.progressUpdate(false);
                    // A cancel is reported through onError with a fixed message, so listeners
                    // handle it like a failure.
                    listener.onError("Login cancelled.");
                }
            }
        };
    }


    private void loadAccount() {
        if (mSingleAccountApp == null) {
            return;
        }
        if (listener != null) {
            listener.progressUpdate(true);
        }
        mSingleAccountApp.getCurrentAccountAsync(new ISingleAccountPublicClientApplication.CurrentAccountCallback() {
            @Override
            public void onAccountLoaded(IAccount activeAccount) {
                mAccount = activeAccount;
                // A cached account skips interactive login and delivers its ID token at once.
                if (AzureId.this.listener != null && mAccount != null) {
                    AzureId.this.listener.progressUpdate(false);
                    AzureId.this.listener.onSignIn(mAccount.getIdToken());
                }
                // With no cached account, signIn sends progressUpdate(true) again; the progress
                // state stays on until the interactive callback finishes.
                if (mAccount == null) {
                    signIn();
                }
            }

            @Override
            public void onAccountChanged(IAccount priorAccount, IAccount currentAccount) {

                // Only a change to no account is reported; a change to another account updates
                // nothing, not even mAccount.
                if (currentAccount == null) {
                    if (AzureId.this.listener != null) {
                        AzureId.this.listener.progressUpdate(false);
                        AzureId.this.listener.onError("Account Changed");
                    }
                }
            }

            @Override
            public void onError(MsalException exception) {
                if (AzureId.this.listener != null) {
                    AzureId.this.listener.progressUpdate(false);
                    AzureId.this.listener.onError(exception.getMessage());
                }
            }
        });
    }

    public void signOut() {
        if (mSingleAccountApp == null) {
            return;
        }
        mSingleAccountApp.signOut(
                new ISingleAccountPublicClientApplication.SignOutCallback() {
                    @Override
                    public void onSignOut() {
                        mAccount = null;
                        if (listener != null) {
                            listener.onSignOut();
                        }
                    }

                    @Override
                    public void onError(MsalException exception) {
                    }
                });
    }

    /**
     * Implemented by the caller. onSignIn receives the account's raw ID token, and onError
     * receives either an MSAL message or a fixed text such as "Login cancelled." or "Account
     * Changed".
     */
    public interface SignInListener {
        void progressUpdate(boolean inProgress);

        void onError(String errorMessage);

        void onSignOut();

        void onSignIn(String idToken);
    }
}
