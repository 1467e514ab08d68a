package com.belrora.android.evi;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.RemoteViews;

public class EviAppWidgetProvider extends AppWidgetProvider {
  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    for (int appWidgetId : appWidgetIds) {
      RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.evi_appwidget);

      Intent i = new Intent(context, ConversationActivity.class);
      i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      i.setAction(Intent.ACTION_MAIN);
      i.addCategory(Intent.CATEGORY_LAUNCHER);

      PendingIntent pi = PendingIntent.getActivity(context, 0, i,
           PendingIntent.FLAG_UPDATE_CURRENT);

      // Speech recognition results are delivered to the conversation screen
      Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
      speechIntent.putExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT, pi);
      speechIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Ask your question");
      speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
      speechIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      views.setOnClickPendingIntent(R.id.dictationButtonWidget,
          PendingIntent.getActivity(context, 0, speechIntent, 0));

      Intent i2 = new Intent(context, ConversationActivity.class);
      i2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      i2.setAction(Intent.ACTION_MAIN);
      i2.addCategory(Intent.CATEGORY_LAUNCHER);
      i2.putExtra("com.belrora.android.evi.EXTRA_SUBMIT", false);

      views.setOnClickPendingIntent(R.id.widgetEditText,
          PendingIntent.getActivity(context, 1, i2, PendingIntent.FLAG_UPDATE_CURRENT));

      appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    super.onUpdate(context, appWidgetManager, appWidgetIds);
  }
}
