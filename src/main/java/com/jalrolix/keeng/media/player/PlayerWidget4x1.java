/*
 * 4x1 player widget, the only size createViews loads song images into. updateWidget pushes the
 * views for a given song, state and mode to every placed 4x1 instance at once through its
 * ComponentName. onUpdate lets the base store the ids and ask the service to refresh, then shows
 * the default views until a later updateWidget call replaces them.
 */
package com.jalrolix.keeng.media.player;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import com.jalrolix.keeng.model.AllModel;
import com.vttm.keeng.R;

public class PlayerWidget4x1 extends PlayerWidget {

    public static void updateWidget(Context context, AllModel song, int playState, int playMode){
        RemoteViews views = createViews(context, song, playState, playMode, R.layout.widget_layout_4x1);
        ComponentName componentName = new ComponentName(context, PlayerWidget4x1.class);
        AppWidgetManager.getInstance(context).updateAppWidget(componentName, views);
    }

    public static void updateDefaultWidget(Context context){
        RemoteViews views = createDefaultViews(context, R.layout.widget_layout_4x1);
        ComponentName componentName = new ComponentName(context, PlayerWidget4x1.class);
        AppWidgetManager.getInstance(context).updateAppWidget(componentName, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        updateDefaultWidget(context);
    }

}
