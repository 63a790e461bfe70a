// Stand-in for Flutter's message codec type (not served); nothing here encodes, as no Dart side
// sends bytes.
package io.flutter.plugin.common

interface MessageCodec<T>
