/*
 * 4x2 player widget; this class pushes only the default views. onUpdate runs the base update,
 * which stores the ids and asks the service to refresh, then applies the idle layout to all placed
 * 4x2 instances.
 */
package com.jalrolix.keeng.media.player;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import com.vttm.keeng.R;

public class PlayerWidget4x2 extends PlayerWidget{

    public static void updateDefaultWidget(Context context){
        RemoteViews views = createDefaultViews(context, R.layout.widget_layout_4x2);
        ComponentName componentName = new ComponentName(context, PlayerWidget4x2.class);
        AppWidgetManager.getInstance(context).updateAppWidget(componentName, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        updateDefaultWidget(context);
    }

}
