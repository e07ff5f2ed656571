/*
 * Jackson fills the public fields from a reply's operation and result objects and skips unknown
 * keys at both levels. Each getter reads through mResult and, when the reply had no result, gives
 * an empty status, code 0 or null, so callers need not check mResult first. A result with missing
 * fields still gives those fields' defaults, such as a null status.
 */
package com.velralix.android.alter.model.json_models.TransformInfo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Reply to TransformInfo (one transform in "info") and to Transformations (the user's transforms
 * in "rows"); a failure carries its error code.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TransformInfoModel {
    @JsonProperty("operation")
    public String mOperation;
    @JsonProperty("result")
    public Result mResult;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Result {
        @JsonProperty("status")
        public String mStatus;
        @JsonProperty("code")
        public int mCode;
        @JsonProperty("info")
        public TransformInfoRowModel mInfo;
        @JsonProperty("rows")
        public ArrayList<TransformInfoRowModel> mRows;
    }

    public String getStatus() {
        return mResult == null ? "" : mResult.mStatus;
    }
    /**
     * A 0 here can mean either that there was no result or that the server sent code 0.
     */
    public int getInfoCode() {
        return mResult == null ? 0 : mResult.mCode;
    }
    public TransformInfoRowModel getTransformInfo() {
        return mResult == null ? null : mResult.mInfo;
    }
    public ArrayList<TransformInfoRowModel> getTransformArray() {
        return mResult == null ? null : mResult.mRows;
    }
}
