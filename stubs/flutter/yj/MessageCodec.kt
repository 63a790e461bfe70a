// Stand-in for Flutter's message codec type (not served); nothing here encodes, as no Dart side
// sends bytes.
package yj

interface MessageCodec<T>
