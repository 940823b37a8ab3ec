/*
 * Abstract class with no fields. Its four abstract methods report a PackageModel, a
 * RestCommandResult paired with its PackageModel, a cancel and a start.
 */
package com.jalrolix.keeng.callback;

import com.jalrolix.keeng.model.PackageModel;
import com.jalrolix.keeng.network.response.RestCommandResult;

public abstract class PackageCallback {
    public abstract void onPackageSelected(PackageModel result);
    public abstract void onPackageItemSelected(RestCommandResult result, PackageModel packageModel);
    public abstract void onCancel();
    public abstract void onStart();
}
