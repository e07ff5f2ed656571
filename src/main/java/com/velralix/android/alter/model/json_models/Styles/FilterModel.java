/*
 * Holds one style filter as Jackson reads it from a JSON row (id, name, image path, thumbnail),
 * along with a progress value where 100 means finished, which the adapter reads to decide whether
 * to show a progress bar.
 */
package com.velralix.android.alter.model.json_models.Styles;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FilterModel {
    @JsonProperty("id")
    private int mFilterId;
    @JsonProperty("name")
    private String mFilterName;
    @JsonProperty("img")
    private String mImgPath;
    @JsonProperty("thumbnail")
    private String mThumbnail;
    private int mProgress;

    /**
     * The no-argument constructor, used by Jackson, leaves progress at 0, while the three-argument
     * constructor sets it to 100.
     */
    public FilterModel() {}

    public FilterModel(int id, String name, String img) {
        mFilterId = id;
        mFilterName = name;
        mImgPath = img;
        mProgress = 100;
    }

    public FilterModel(int id, String name, String img, int a_progress) {
        mFilterId = id;
        mFilterName = name;
        mImgPath = img;
        mProgress = a_progress;
    }

    public int getFilterId() {
        return mFilterId;
    }
    public String getFilterName() {
        // Strips every ".jpg" from the raw name, so "Wave.jpg" gives "Wave"; a null name throws
        // NullPointerException here.
        return mFilterName.replace(".jpg", "");
    }
    public String getImgPath() {
        return mImgPath;
    }
    public int getProgress() {
        return mProgress;
    }
    public String getThumbnail() {
        return mThumbnail;
    }
    public void setFilterId(int a_mFilterId) {
        this.mFilterId = a_mFilterId;
    }
    public void setFilterName(String a_mFilterName) {
        this.mFilterName = a_mFilterName;
    }
    public void setImgPath(String a_mImgPath) {
        this.mImgPath = a_mImgPath;
    }
    public void setProgress(int a_mProgress) {
        this.mProgress = a_mProgress;
    }
    public void setThumbnail(String a_thumbnail) {
        this.mThumbnail = a_thumbnail;
    }
}
