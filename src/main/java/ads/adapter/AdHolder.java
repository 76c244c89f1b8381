/*
 * Contract for holding, setting, binding and checking the bound state of an AdDataModel.
 */
package ads.adapter;

import com.ralvodex.nads.model.AdDataModel;

public interface AdHolder {
    AdDataModel getModel();

    void setModel(AdDataModel model);

    void bindModel(AdDataModel model);

    boolean isBound();
}
