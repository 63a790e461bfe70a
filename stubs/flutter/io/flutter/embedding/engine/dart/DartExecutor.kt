// Stand-in for the Flutter engine's Dart executor (not served): no Dart VM runs; its
// binaryMessenger is the engine's messenger.
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger

class DartExecutor(val binaryMessenger: BinaryMessenger)
