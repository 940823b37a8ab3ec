/*
 * Feeds a list of AllModel into the shared feed adapter with its footer disabled. It chooses a
 * view type from each model's type code and binds whichever of two holder kinds was created.
 * getItemAt returns null instead of throwing for a null list or an index outside it, and
 * getItemViewType maps that null to a view type of its own.
 */
package com.jalrolix.keeng.home.adapter;

import android.content.Context;

import com.jalrolix.keeng.adapter.BaseFeedAdapter;
import com.jalrolix.keeng.holder.BaseHolder;
import com.jalrolix.keeng.holder.MediaActionHolder;
import com.jalrolix.keeng.holder.MediaItemView;
import com.jalrolix.keeng.model.AllModel;

import app.util.ExceptionUtils;

import java.util.List;

public class AllModelAdapter extends BaseFeedAdapter {
    protected List<AllModel> allModels;

    public AllModelAdapter(Context context, List<AllModel> allModels, String backPage) {
        super(context, backPage);
        this.allModels = allModels;
        // Footer is turned off at construction, and getItemCount below counts only list entries.
        setFooterEnabled(false);
    }

    @Override
    public AllModel getItemAt(int position) {
        AllModel all = null;
        if (allModels != null) {
            // Any exception from the lookup is logged under tag, and the method then returns null.
            try {
                all = allModels.get(position);
            } catch (ArrayIndexOutOfBoundsException exception) {
                ExceptionUtils.logException(tag, exception);
            } catch (Exception exception) {
                ExceptionUtils.logException(tag, exception);
            }
        }
        return all;
    }

    @Override
    public void onBindViewHolder(BaseHolder viewHolder, int position) {
        // Holders of any other type are left unbound; the model passed to bind may be null if the
        // lookup failed.
        if (viewHolder instanceof MediaActionHolder) {
            AllModel allModel = getItemAt(position);
            ((MediaActionHolder) viewHolder).bind(context, allModel);
            return;
        } else if (viewHolder instanceof MediaItemView) {
            AllModel allModel = getItemAt(position);
            ((MediaItemView) viewHolder).bind(context, allModel);
            return;
        }

    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0.
        int countRes = allModels == null ? 0 : allModels.size();
        if (countRes > 0)
            return countRes;
        else
            return 0;
    }

    @Override
    public int getItemViewType(int position) {
        AllModel allModel = getItemAt(position);
        // View type used when there is no item at this position
        if (allModel == null) {
            return 24;
        }

        // Example: type 2 yields view type 116, and any type other than 1, 2 or 3 yields 0.
        switch (allModel.getType()) {
            case 1:
                return 120;
            case 2:
                return 116;
            case 3:
                return 121;

            default:
                return 0;
        }

    }
}
