#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AndroidX/Google AARs that pom.xml lists,
# puts their classes on the class paths (target/classes for the app's, target/test-classes for
# test-only ones), and generates R for the app and every library package with Debian's aapt,
# so that Robolectric reads the same resource ids (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
stamp=$T/android.stamp
if [ -f $stamp ] && [ -z "$(find pom.xml src/main/res src/main/AndroidManifest.xml tools -newer $stamp | head -1)" ]; then
  exit 0
fi
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
unpack() { # $1 aar, $2 class output dir
  local name d; name=$(basename "$1" .aar); d=$T/aar/$name
  mkdir -p "$d"; (cd "$d" && jar xf "../../../$1")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$2" && jar xf "../../$j")
  done
  rm -rf "$2/META-INF/MANIFEST.MF"
}
for a in $T/aars/main/*.aar; do unpack "$a" $T/classes; done
for a in $T/aars/all/*.aar; do
  [ -f "$T/aars/main/$(basename "$a")" ] || unpack "$a" $T/test-classes
done
resdirs=(); pkgs=()
for d in $T/aar/*; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt 10 knows neither aapt2's <id name=".."/> shorthand nor android:lStar (API 31)
    find "$d/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' \
      -e '/<attr name="android:lStar"\s*\/>/d' -e 's#android:lStar="[^"]*"##g' {} +
    resdirs+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p $T/assets
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I $FW \
  -S src/main/res "${resdirs[@]}" -A $T/assets -J $T/generated-sources/r \
  --custom-package ru.selsarex.fixphoto --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F $T/resources.ap_
# androidx.core reads ColorStateListItem_android_lStar, whose attribute was dropped above
for r in $(grep -l 'ColorStateListItem_lStar' -r $T/generated-sources/r); do
  sed -i -E 's#(public static (final )?int ColorStateListItem_lStar\s*=\s*([0-9]+);)#\1 public static final int ColorStateListItem_android_lStar=\3;#' "$r"
done
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=ru.selsarex.fixphoto
P
touch $stamp
