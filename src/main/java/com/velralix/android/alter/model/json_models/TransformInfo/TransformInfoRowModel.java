package com.velralix.android.alter.model.json_models.TransformInfo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One transform as the server reports it; the local file path is set once the image is saved.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TransformInfoRowModel {
    @JsonProperty("id")
    private int mTransformId;
    /**
     * A numeric status per row, unlike the string status on the enclosing result.
     */
    @JsonProperty("status")
    private int mStatus;
    @JsonProperty("url")
    private String mUrl;
    /**
     * Not part of the JSON. It stays null after parsing until setFilePath runs, and it is never
     * serialized.
     */
    @JsonIgnore
    private String mFilePath;

    public int getTransformId() {
        return mTransformId;
    }
    public int getStatus() {
        return mStatus;
    }
    public String getUrl() {
        return mUrl;
    }
    public String getFilePath() {
        return mFilePath;
    }
    public void setFilePath(String a_filePath) {
        this.mFilePath = a_filePath;
    }
}
