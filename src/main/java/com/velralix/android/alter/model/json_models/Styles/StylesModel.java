/*
 * Top-level styles response: the operation name plus a nested result, whose fields the getters
 * expose.
 */
package com.velralix.android.alter.model.json_models.Styles;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StylesModel {
    @JsonProperty("operation")
    public String mOperation;
    @JsonProperty("result")
    public ResultModel mResult;

    public ArrayList<FilterModel> getFilters() {
        // Each getter falls back when the result is absent: null filters, empty status, code 0.
        return mResult==null?null:mResult.mFilters;
    }

    public String getStatus() {
        return mResult==null?"":mResult.mStatus;
    }

    public int getCode() {
        return mResult==null?0:mResult.mCode;
    }
}
