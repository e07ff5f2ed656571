/*
 * Callbacks through which SocketManager delivers a transform result, the list of transformations,
 * and the outcome of loading styles; success comes with empty error text.
 */
package com.velralix.android.alter.api;

import com.velralix.android.alter.model.json_models.TransformInfo.TransformInfoRowModel;

import java.util.List;

public interface TransformListener {

    void onTransformResult(int transformId, String url, String errorMessage, int estimateTime, boolean hasDeviceToken);

    void onTransformationsLoaded(List<TransformInfoRowModel> transformations, String errorText);

    void onStylesLoaded(String errorMessage);
}
