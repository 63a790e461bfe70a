#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the classes of the AARs that Maven copied to target/aar
# on the class path, links their resources and the manifest with Debian's aapt into the resource
# APK and R classes, and writes the config through which Robolectric finds them.
set -euo pipefail
root=$(pwd)
t=$root/target
apk=$t/aapt/resources.apk
[ -f "$apk" ] && [ "$apk" -nt pom.xml ] && [ "$apk" -nt src/main/AndroidManifest.xml ] && exit 0
rm -rf "$t/aar/x" "$t/aar/res" "$t/generated-sources/aapt"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/aar/x" "$t/aar/res" "$t/aapt" "$t/generated-sources/aapt"

unpack() { # aar file, class dir
  local x=$t/aar/x/$(basename "$1" .aar) j
  mkdir -p "$x" && (cd "$x" && jar xf "$1")
  for j in "$x/classes.jar" "$x"/libs/*.jar; do
    [ -f "$j" ] && (cd "$2" && jar xf "$j")
  done
  rm -rf "$2/META-INF"
}

res=() pkgs=()
for a in "$t"/aar/main/*.aar; do
  n=$(basename "$a" .aar); x=$t/aar/x/$n
  unpack "$a" "$t/classes"
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    cp -r "$x/res" "$t/aar/res/$n"
    # aapt 10 reads <item type="id"> only, and API 29's framework has no android:lStar
    find "$t/aar/res/$n" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's|<id name="([^"]*)"\s*/>|<item name="\1" type="id"/>|g' -e '/<attr name="android:lStar"\/>/d' {} +
    res+=(-S "$t/aar/res/$n")
  fi
  p=$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -s "$x/R.txt" ] && [ "$p" != androidx.fragment ]; then pkgs+=("$p"); fi
done
for a in "$t"/aar/test/*.aar; do
  [ -f "$t/aar/main/$(basename "$a")" ] || unpack "$a" "$t/test-classes"
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --custom-package ci.to.app --extra-packages "$extra" \
  -J "$t/generated-sources/aapt" -F "$apk"
# androidx.core still names the index of the dropped attribute
find "$t/generated-sources/aapt" -name R.java -exec sed -i -E \
  's|^(\s*)public static (final )?int ColorStateListItem_lStar\s*=\s*([0-9]+);|&\n\1public static \2int ColorStateListItem_android_lStar=\3;|' {} +

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$t/aapt/assets
android_resource_apk=$apk
android_custom_package=ci.to.app
PROPS
mkdir -p "$t/aapt/assets"
