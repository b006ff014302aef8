#!/usr/bin/env bash
# Android step of the Maven build (exec-maven-plugin, phase generate-sources): AARs + resources with Debian's aapt.
# Needs: apt-get install -y aapt android-framework-res unzip ; javap (JDK).
#   $1 = project basedir   $2 = build dir (target)   $3 = android-all jar (SDK 35; only its android.R$attr is read)
# In:  src/main/AndroidManifest.xml, src/main/res, [src/main/assets],
#      target/aar-files/*.aar, target/test-aar-files/*.aar   (copied there by maven-dependency-plugin)
# Out: target/aars/<aar>/                       each main AAR unpacked
#      target/classes, target/test-classes      + classes.jar and libs/*.jar of every main / test-scope AAR
#      target/generated-sources/aapt/**/R.java  R for the app package and for every AAR package
#      target/resources.ap_                     compiled resources + manifest (+ assets): Robolectric's binary resources
#      target/test-classes/com/android/tools/test_config.properties
set -euo pipefail
export LC_ALL=C
BASE=$(cd "$1" && pwd); BUILD=$(mkdir -p "$2" && cd "$2" && pwd); ANDROID_ALL=$3
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
GEN=$BUILD/generated-sources/aapt
STUB=$BUILD/aapt-stub
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f "$FRAMEWORK" ] ||
  { echo "build-res.sh: run 'apt-get install -y aapt android-framework-res unzip' first" >&2; exit 1; }

# 1. Unpack AARs (maven-dependency-plugin has no 'aar' unarchiver). Their code goes on the classpath by extracting
#    classes.jar (+ libs/*.jar) into target/classes; test-scope AARs (androidx.test:monitor...) into target/test-classes.
rm -rf "$BUILD/aars" "$BUILD/test-aars"
for aar in "$BUILD"/aar-files/*.aar "$BUILD"/test-aar-files/*.aar; do
  [ -f "$aar" ] || continue
  case $aar in */test-aar-files/*) dir=$BUILD/test-aars; out=$BUILD/test-classes ;;
                                *) dir=$BUILD/aars;      out=$BUILD/classes ;; esac
  dir=$dir/$(basename "$aar" .aar)
  mkdir -p "$dir" "$out" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
  done
done

# 2. aapt2-era AARs declare ids as <id name="x"/>, which aapt (v1) rejects ("Found tag id where item is expected").
find "$BUILD/aars" -path '*/res/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +

# 3. framework-res.apk is API 29, but AARs use newer framework attrs (androidx.core >= 1.7: android:lStar).
#    Build a stub 'android' package with every public attr of SDK 35's android.R.attr missing from API 29, at its
#    real ID, and give it to aapt as a second -I. (The android-all jar itself is unreadable for aapt 10.)
rm -rf "$STUB" && mkdir -p "$STUB/res/values"
aapt dump resources "$FRAMEWORK" | sed -n 's/^ *spec resource 0x0101[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\).*/\1/p' | sort -u > "$STUB/api29.txt"
javap -constants -cp "$ANDROID_ALL" 'android.R$attr' | sed -n 's/^ *public static final int \([A-Za-z0-9_]*\) = \([0-9]*\);/\1 \2/p' | sort > "$STUB/api35.txt"
{ echo '<resources>'
  join -v1 "$STUB/api35.txt" "$STUB/api29.txt" | while read -r name id; do
    printf '  <attr name="%s"/><public type="attr" name="%s" id="0x%08x"/>\n' "$name" "$name" "$id"; done
  echo '</resources>'; } > "$STUB/res/values/attrs.xml"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$STUB/AndroidManifest.xml"
aapt package -f -x -M "$STUB/AndroidManifest.xml" -S "$STUB/res" -F "$STUB/stub.apk"

# 4. One aapt run over app res (first = wins) + every AAR's res: R.java for the app package and, via
#    --extra-packages, for each AAR package (library bytecode reads e.g. androidx.lifecycle.runtime.R$id at runtime),
#    plus the compiled resource apk.
args=(-S "$BASE/src/main/res"); pkgs=()
for aar in "$BUILD"/aars/*/; do
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then args+=(-S "$aar/res"); fi
  if [ -d "$aar/res" ] || [ -s "$aar/R.txt" ]; then
    pkgs+=("$(grep -o ' package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
if [ -d "$BASE/src/main/assets" ]; then args+=(-A "$BASE/src/main/assets"); fi
rm -rf "$GEN" && mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK" -I "$STUB/stub.apk" "${args[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$GEN" -F "$BUILD/resources.ap_" \
  2> >(grep -v -E 'ResTable_typeSpec entry count inconsistent|is beyond type entryCount' >&2)

# 5. Robolectric's build-system config; 4.18.1 reads exactly these three keys (binary resources come from the apk).
mkdir -p "$BUILD/test-classes/com/android/tools"
cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$BUILD/resources.ap_
android_custom_package=$(grep -o ' package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)
PROPS
