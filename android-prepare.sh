#!/bin/sh
# Called by Maven (exec-maven-plugin, phase generate-sources) right after maven-dependency-plugin
# has copied every AAR dependency to target/aar/<artifactId>-<version>.aar.
#  1. Each AAR is unpacked to target/aar/<artifactId>-<version>/ and its classes.jar (and libs/*.jar)
#     is extracted into target/classes, which javac and surefire already have on their class paths.
#  2. aapt (v1, Debian package "aapt") links the app's res/ with every library's res/ against
#     framework-res.apk (Debian package "android-framework-res", API 29) and writes
#       - R.java for the app and for every library package (--extra-packages): target/generated-sources/r,
#         which the pom registers as a source root (AAR classes.jar files don't contain their R classes);
#       - the resource APK target/resources.ap_ (resources.arsc, compiled manifest and res/, assets),
#         which Robolectric loads (see src/test/resources/com/android/tools/test_config.properties).
set -eu
cd "$(dirname "$0")"

FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAR_DIR=target/aar
GEN_DIR=target/generated-sources/r

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install -y android-framework-res" >&2; exit 1; }

mkdir -p target/classes
rm -rf "$GEN_DIR"
mkdir -p "$GEN_DIR"

res_args=""   # "-S <res dir>" for every AAR that has resources
packages=""   # package of every AAR with a non-empty R.txt: its classes refer to <package>.R
for file in "$AAR_DIR"/*.aar; do
  aar=${file%.aar}
  rm -rf "$aar"
  unzip -qo "$file" -d "$aar"
  for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
    if [ -f "$jar" ]; then
      unzip -qo "$jar" -d target/classes
    fi
  done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args="$res_args -S $aar/res"
  fi
  if [ -s "$aar/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    # androidx.cardview.R is the first commit's own src/main/java/androidx/cardview/R.java (ids pinned in
    # res/values/public.xml): no second copy is generated.
    if [ "$pkg" != androidx.cardview ]; then
      packages="$packages${packages:+:}$pkg"
    fi
  fi
done

assets_arg=""
if [ -d src/main/assets ]; then
  assets_arg="-A src/main/assets"
fi

# The app's res/ comes first: with several -S, the first definition of a resource wins;
# --auto-add-overlay lets the later (library) directories add resources the app doesn't define.
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res $res_args \
  $assets_arg \
  -I "$FRAMEWORK_RES" \
  -J "$GEN_DIR" \
  --extra-packages "$packages" \
  -F target/resources.ap_

# The R classes need nothing else: compile them here, so that the source tree's own copy of a
# library R class (excluded from javac in the pom) is not built twice.
javac -nowarn -d target/classes $(find "$GEN_DIR" -name R.java)

# The app's classes inline R's ids, which change when res/ changes: have Maven recompile them all.
rm -rf target/maven-status/maven-compiler-plugin/compile
