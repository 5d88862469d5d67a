/*
 * Immutable record of a viewed screen name and a timestamp string, serialized as "view" and "ts".
 * Both values come from the Builder constructor, and build() creates a new ViewLog on each call.
 */
package com.melrevo.ysa.reimburseme.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ViewLog {

    @Expose
    @SerializedName(value = "view")
    private final String view;

    @Expose
    @SerializedName(value = "ts")
    private final String ts;

    private ViewLog(Builder builder) {
        ts = builder.ts;
        view = builder.view;
    }

    public String getTs() {
        return ts;
    }

    public String getView() {
        return view;
    }

    public static class Builder {

        private final String ts;
        private final String view;

        public Builder(String ts, String view) {
            this.ts = ts;
            this.view = view;
        }

        public ViewLog build() {
            return new ViewLog(this);
        }
    }
}
