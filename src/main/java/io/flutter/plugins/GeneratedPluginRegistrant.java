/*
 * Adds each plug-in instance to the engine in turn. Every add sits in its own try, so a plug-in
 * that fails to construct or attach is logged under TAG and the ones after it are still added.
 */
package io.flutter.plugins;

import android.util.Log;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's Flutter plug-ins with the engine, which attaches each one.
 */
public final class GeneratedPluginRegistrant {
  private static final String TAG = "GeneratedPluginRegistrant";

  public static void registerWith(FlutterEngine flutterEngine) {
    try {
      flutterEngine.getPlugins().add(new app.fenrotra.VideoPlayerPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin VideoPlayerPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.example.easy_video_editor.EasyVideoEditorPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin EasyVideoEditorPlugin", e);
    }
  }
}
