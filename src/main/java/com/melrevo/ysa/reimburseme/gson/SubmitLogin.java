/*
 * Immutable login request body: the credentials plus device and app identification, each mapped to
 * a JSON key. Builder takes the four required values in its constructor and fills the device
 * fields from the running Android system and a fixed application name. Those three can be
 * overridden, and build() copies everything into a new SubmitLogin.
 */
package com.melrevo.ysa.reimburseme.gson;

import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubmitLogin {

    @Expose
    @SerializedName(value = "companyId")
    private final String clientId;

    @Expose
    @SerializedName(value = "loginId")
    private final String username;

    @Expose
    @SerializedName(value = "password")
    private final String password;

    @Expose
    @SerializedName(value = "deviceType")
    private final String deviceType;

    @Expose
    @SerializedName(value = "deviceSystem")
    private final String deviceSystem;

    @Expose
    @SerializedName(value = "app")
    private final String application;

    @Expose
    @SerializedName(value = "version")
    private final String version;

    /**
     * Copies the builder's values into final fields, so the login stays fixed even if the builder
     * changes later.
     */
    private SubmitLogin(Builder builder) {
        clientId = builder.clientId;
        username = builder.username;
        password = builder.password;
        deviceType = builder.deviceType;
        deviceSystem = builder.deviceSystem;
        application = builder.application;
        version = builder.version;
    }

    public String getApplication() {
        return application;
    }

    public String getClientId() {
        return clientId;
    }

    public String getDeviceSystem() {
        return deviceSystem;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public String getVersion() {
        return version;
    }

    // Builder
    public static class Builder {
        private final String clientId;
        private final String username;
        private final String password;
        private String deviceType;
        private String deviceSystem;
        private String application;
        private String version;

        /**
         * Sets defaults: deviceType from the "os.version" system property; deviceSystem by joining
         * Build.DEVICE, MODEL and PRODUCT with underscores (device "x", model "y" and product "z"
         * give "x_y_z"); application as "ReimburseMe Android".
         */
        public Builder(String clientId, String username, String password, String version) {
            this.clientId = clientId;
            this.username = username;
            this.password = password;
            this.version = version;
            deviceType = System.getProperty("os.version");
            deviceSystem
                    = Build.DEVICE + "_" + Build.MODEL + "_" + Build.PRODUCT;
            application = "ReimburseMe Android";
        }

        public Builder application(String application) {
            this.application = application;
            return this;
        }

        /**
         * Each call makes a new SubmitLogin from the builder's current values, so a builder
         * changed between calls yields independent objects.
         */
        public SubmitLogin build() {
            return new SubmitLogin(this);
        }

        public Builder deviceSystem(String deviceSystem) {
            this.deviceSystem = deviceSystem;
            return this;
        }

        public Builder deviceType(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }
    }
}
