package com.velralix.android.alter.ui.adapter;

import com.velralix.android.alter.model.json_models.TransformInfo.TransformInfoRowModel;

/**
 * Actions offered on one row of the user's transformations.
 */
public interface TransformActionListener {

    /**
     * Each call gets the row whose button was pressed, as bound by TransformAdapter.
     */
    void onSave(TransformInfoRowModel row);

    void onShareClick(TransformInfoRowModel row);

    void onInstagramClick(TransformInfoRowModel row);
}
