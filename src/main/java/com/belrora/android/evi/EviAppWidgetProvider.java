/*
 * Binds two click targets on every widget instance to the conversation screen. The dictation
 * button starts speech recognition, whose results come back through a PendingIntent to
 * ConversationActivity. The text field opens that activity with EXTRA_SUBMIT set to false, so it
 * opens the keyboard instead of submitting.
 */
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

      Intent launchIntent = new Intent(context, ConversationActivity.class);
      // CLEAR_TOP together with SINGLE_TOP reuses a running ConversationActivity and delivers the
      // intent to its onNewIntent, rather than creating another copy.
      launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      launchIntent.setAction(Intent.ACTION_MAIN);
      launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

      PendingIntent pi = PendingIntent.getActivity(context, 0, launchIntent,
           PendingIntent.FLAG_UPDATE_CURRENT);

      // Speech recognition results are delivered to the conversation screen
      Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
      speechIntent.putExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT, pi);
      speechIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Ask your question");
      speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
      // NEW_TASK is needed because the recognizer is started from the widget host, outside any
      // activity of this app.
      speechIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      views.setOnClickPendingIntent(R.id.dictationButtonWidget,
          PendingIntent.getActivity(context, 0, speechIntent, 0));

      Intent textFieldIntent = new Intent(context, ConversationActivity.class);
      textFieldIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      textFieldIntent.setAction(Intent.ACTION_MAIN);
      textFieldIntent.addCategory(Intent.CATEGORY_LAUNCHER);
      textFieldIntent.putExtra("com.belrora.android.evi.EXTRA_SUBMIT", false);

      // Request code 1 keeps this PendingIntent apart from the launch one. Both target the same
      // activity, action and category and differ only in extras, which PendingIntent matching
      // ignores.
      views.setOnClickPendingIntent(R.id.widgetEditText,
          PendingIntent.getActivity(context, 1, textFieldIntent, PendingIntent.FLAG_UPDATE_CURRENT));

      appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    super.onUpdate(context, appWidgetManager, appWidgetIds);
  }
}
