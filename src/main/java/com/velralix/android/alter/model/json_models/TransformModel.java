/*
 * Describes a request to apply one style to one upload, with optional parameters and a time
 * estimate. Identity is the pair of style and upload ids: equals compares only those, so two
 * models that differ only in parameters or estimate are equal.
 */
package com.velralix.android.alter.model.json_models;

public class TransformModel {

    private int mStyleId, mUploadId;
    /**
     * Stays null unless the parameters constructor or setParameters supplies a value; the estimate
     * constructor leaves it null.
     */
    private Object mParameters = null;
    private int mEstimatedTime;

    public TransformModel(int mStyleId, int mUploadId) {
        this.mStyleId = mStyleId;
        this.mUploadId = mUploadId;
    }

    public TransformModel(int a_mStyleId, int a_mUploadId, Object mParameters) {
        this(a_mStyleId, a_mUploadId);
        this.mParameters = mParameters;
    }

    public TransformModel(int a_mStyleId, int a_mUploadId, int a_estimatedTime) {
        this(a_mStyleId, a_mUploadId);
        this.mEstimatedTime = a_estimatedTime;
    }

    /**
     * The no-argument constructor leaves both ids at 0, so all such models are equal to each other
     * until setters run.
     */
    public TransformModel() {
    }

    @Override
    public boolean equals(Object obj) {
        boolean returnFlag = false;
        if (this == obj){
            returnFlag = true;
        }
        else if (obj == null) {
            returnFlag = false;
        }
        else if (getClass() != obj.getClass()) {
            returnFlag = false;
        }else {
            TransformModel other = (TransformModel) obj;
            if (mStyleId != other.mStyleId){
                returnFlag = false;
            }
            else if (mUploadId != other.mUploadId) {
                returnFlag = false;
            }
            else
                returnFlag = true;
        }
        return returnFlag;
    }

    public Object getParameters() {
        return mParameters;
    }

    public int getStyleId() {
        return mStyleId;
    }

    /**
     * The int id is widened to long here; its range is still that of an int.
     */
    public long getUploadId() {
        return mUploadId;
    }

    /**
     * hashCode uses only the style and upload ids, as equals does, so equal models hash alike
     * whatever their parameters.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The order of the ids matters: upload 5 and style 2 give (31+5)*31+2 = 1118, while the
        // swapped pair gives (31+2)*31+5 = 1028.
        result = prime * result + mUploadId;
        result = prime * result + mStyleId;
        return result;
    }

    /**
     * Seconds the server expects the transform to take.
     */
    public int getEstimatedTime() {
        return mEstimatedTime;
    }

    public void setEstimatedTime(int a_estimatedTime) {
        this.mEstimatedTime = a_estimatedTime;
    }

    public void setParameters(Object mParameters) {
        this.mParameters = mParameters;
    }

    public void setStyleId(int mStyleId) {
        this.mStyleId = mStyleId;
    }

    public void setUploadId(int mUploadId) {
        this.mUploadId = mUploadId;
    }
}
