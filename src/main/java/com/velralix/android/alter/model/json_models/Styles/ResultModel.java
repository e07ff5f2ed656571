/*
 * Mirrors the "result" object of a styles response: the status text, the numeric code and the
 * "rows" array parsed into filter models, with unknown keys ignored.
 */
package com.velralix.android.alter.model.json_models.Styles;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultModel {
    @JsonProperty("status")
    public String mStatus;
    @JsonProperty("rows")
    public ArrayList<FilterModel> mFilters;
    @JsonProperty("code")
    public int mCode;
}
