#!/bin/bash
# Called by exec-maven-plugin in generate-sources: aapt-link.sh BASEDIR TARGETDIR
set -euo pipefail
BASE=$1; T=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f $FRAMEWORK ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$T/aars" "$T/generated-sources/r" "$T/generated-test-resources/robolectric"
mkdir -p "$T/aars/main" "$T/aars/test" "$T/generated-sources/r" "$T/classes" "$T/test-classes" \
         "$T/generated-test-resources/robolectric/com/android/tools"

for kind in main test; do
  for f in "$T/aar-files/$kind"/*.aar; do
    [ -e "$f" ] || continue
    d="$T/aars/$kind/$(basename "$f" .aar)"
    mkdir -p "$d" && unzip -q -o "$f" -d "$d"
  done
done

RES=(); PKGS=()
for d in "$T"/aars/main/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
done
PKGS+=(com.pritarel.common)   # the code's second R
EXTRA=$(IFS=:; echo "${PKGS[*]}")

aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${RES[@]}" \
  -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_" --extra-packages "$EXTRA"

# the generated R.java files carry huge javadoc blocks (119 MB for ~50 packages); strip them
find "$T/generated-sources/r" -name R.java -print0 | xargs -0 perl -0pi -e 's#/\*.*?\*/##gs; s#\n\s*\n#\n#g'

# library classes: AAR classes.jar (+ libs/*.jar) onto the class path
for kind in main test; do
  dest="$T/classes"; [ $kind = test ] && dest="$T/test-classes"
  for d in "$T"/aars/$kind/*/; do
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      # (unzip cautions when a jar has no META-INF to leave out: not worth a line each)
      [ -f "$j" ] && unzip -qq -o "$j" -x 'META-INF/*' -d "$dest" 2> >(grep -v '^caution: excluded filename not matched' >&2)
    done
  done
done

cat > "$T/generated-test-resources/robolectric/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
EOP
echo "aapt-link: ${#PKGS[@]} library packages, $(( ${#RES[@]} / 2 )) res dirs linked"
